package com.telmelio.luminousnewheights.Justifiedtvmodule

import android.content.Context
import android.os.Build
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.util.AttributeSet

/** A TextView that justifies its text, stretching the spaces of every line but the last. */
class MyJustifiedBrandomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }
}
