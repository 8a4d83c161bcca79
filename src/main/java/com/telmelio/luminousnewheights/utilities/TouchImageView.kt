package com.telmelio.luminousnewheights.utilities

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * An ImageView that fits its picture, zooms it with a pinch (between 1x and the maximum zoom),
 * pans it with a drag and resets it with a double tap.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatImageView(context, attrs) {

    private var maxZoom = 3f
    private var zoom = 1f
    private val zoomMatrix = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = Math.max(1f, Math.min(maxZoom, zoom * detector.scaleFactor)) / zoom
            zoom *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            zoomMatrix.postTranslate(-dx, -dy)
            applyMatrix()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoom = 1f
            zoomMatrix.reset()
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setMaxZoom(max: Float) {
        maxZoom = max
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyMatrix()
    }

    /** Fits the picture into the view, then applies the zoom and pan, keeping the picture on screen. */
    private fun applyMatrix() {
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val fit = Matrix()
        fit.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        fit.postConcat(zoomMatrix)
        fit.mapRect(bounds)
        val dx = correction(bounds.left, bounds.right, width.toFloat())
        val dy = correction(bounds.top, bounds.bottom, height.toFloat())
        zoomMatrix.postTranslate(dx, dy)
        fit.postTranslate(dx, dy)
        imageMatrix = fit
    }

    /** The shift that centres a picture smaller than the view, or closes a gap at an edge of a larger one. */
    private fun correction(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }
}
