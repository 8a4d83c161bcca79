/*
 * Shows one image taken from the launching intent, either loaded by Picasso from the IMAGE_URL
 * extra or decoded from the picture byte-array extra. It caps the zoom at 4 and closes when the
 * cross icon is tapped.
 */
package com.telmelio.luminousnewheights.activities

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.utilities.TouchImageView
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_view_image.*

class ViewImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)

        // When IMAGE_URL is present it takes priority, and any picture bytes are ignored.
        if (intent.hasExtra("IMAGE_URL")) {
            val imageURL = intent.getStringExtra("IMAGE_URL")
            Picasso.with(this).load(imageURL).into(img)
        } else {
            // Without a URL, both the extras and the picture key must be present, or the !!
            // throws.
            val pictureBytes = intent.extras!!.getByteArray("picture")
            val bmp = BitmapFactory.decodeByteArray(pictureBytes!!, 0, pictureBytes.size)
            (img as TouchImageView).setImageBitmap(bmp)
        }
        (img as TouchImageView).setMaxZoom(4f)

        imagecrossIV.setOnClickListener { finish() }

    }


}
