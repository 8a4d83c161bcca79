// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): crops the source to its centre square, saved as JPEG.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import java.io.FileOutputStream

/**
 * Crops without user input and ignores aspect-ratio options, unlike uCrop's interactive crop
 * screen.
 */
class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        val cropped = runCatching {
            val image = contentResolver.openInputStream(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)!!)!!
                    .use { BitmapFactory.decodeStream(it) }!!
            val side = minOf(image.width, image.height)
            val square = Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
            FileOutputStream(output!!.path).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            square
        }.getOrNull()
        // On failure the result stays cancelled, whereas uCrop sets RESULT_ERROR.
        if (cropped != null) {
            setContentView(ImageView(this).apply {
                setBackgroundColor(intent.getIntExtra(UCrop.EXTRA_BACKGROUND_COLOR, Color.BLACK))
                setImageBitmap(cropped)
            })
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        }
        finish()
    }
}
