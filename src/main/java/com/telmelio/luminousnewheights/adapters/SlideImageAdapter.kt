/*
 * Shows a swipeable banner of BannerData entries. Each page inflates slidingimages_layout, loads
 * the entry's image with Glide when its img text is non-empty, and opens the entry's content in an
 * external viewer on tap. The page object handed back to the pager is the inflated layout itself,
 * which isViewFromObject and destroyItem rely on.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.responsemodel.BannerData

class SlideImageAdapter(private val context: Context, private val IMAGES: List<BannerData>) : PagerAdapter() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return IMAGES.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {

        val imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false)

        val imageView = imageLayout!!
                .findViewById<View>(R.id.image) as ImageView

        // An empty img leaves the image view with its layout default.
        if (IMAGES.get(position).img.length > 0) {

            Glide.with(context)
                    .load(IMAGES.get(position).img)
                    .into(imageView)

        }


        view.addView(imageLayout, 0)
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only text that URLUtil accepts as a URL starts an ACTION_VIEW intent, and
                // anything else makes the tap do nothing.
                if (URLUtil.isValidUrl(IMAGES.get(position).content)) {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(IMAGES.get(position).content));
                    context.startActivity(intent);
                }
            }
        })
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * No pager state is saved or restored, so pages are rebuilt from IMAGES.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    override fun saveState(): Parcelable? {
        return null
    }

}
