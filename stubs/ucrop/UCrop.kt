// Stand-in for uCrop's launcher (com.yalantis.ucrop.UCrop): starts UCropActivity for a source and destination image.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class UCrop private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withOptions(options: Options): UCrop {
        extras.putAll(options.extras)
        return this
    }

    fun start(activity: Activity) {
        activity.startActivityForResult(Intent(activity, UCropActivity::class.java).putExtras(extras), REQUEST_CROP)
    }

    class Options {
        internal val extras = Bundle()

        fun setRootViewBackgroundColor(color: Int) = extras.putInt(EXTRA_BACKGROUND_COLOR, color)
    }

    companion object {
        const val REQUEST_CROP = 69
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_BACKGROUND_COLOR = "com.yalantis.ucrop.BackgroundColor"

        @JvmStatic
        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
