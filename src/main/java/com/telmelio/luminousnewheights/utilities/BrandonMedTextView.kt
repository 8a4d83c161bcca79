package com.telmelio.luminousnewheights.utilities

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/** The app's TextView for toolbar titles and labels. */
class BrandonMedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr)
