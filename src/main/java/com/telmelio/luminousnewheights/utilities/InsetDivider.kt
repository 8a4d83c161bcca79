/*
 * Paints divider bars for RecyclerView items with one Paint made from the chosen color.
 * getItemOffsets and the two draw callbacks follow the same overlay flag. A non-overlay bar is
 * drawn beneath the items, in the gap the offset reserves. An overlay bar is drawn after the
 * items, over their last pixels.
 */
package com.telmelio.luminousnewheights.utilities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws a divider after each item of a RecyclerView, inset from the start and end. orientation is
 * RecyclerView.VERTICAL (1) for a list of rows, with horizontal lines between them, or
 * RecyclerView.HORIZONTAL (0). An overlay divider is drawn over the items and takes no room;
 * otherwise each item is given the divider's height below (or beside) it.
 */
class InsetDivider private constructor(private val orientation: Int, private val height: Int, color: Int,
                                       private val insetStart: Int, private val insetEnd: Int,
                                       private val overlay: Boolean) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    /**
     * Every item gets the offset, including the last, so a non-overlay list also ends with a
     * divider.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (overlay) {
            outRect.setEmpty()
        } else if (orientation == RecyclerView.VERTICAL) {
            // For example, dividerHeight 2 adds 2 px below each row.
            outRect.set(0, 0, 0, height)
        } else {
            outRect.set(0, 0, height, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // onDraw runs before the children are drawn, and onDrawOver runs after them.
        if (!overlay) drawDividers(c, parent)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (overlay) drawDividers(c, parent)
    }

    private fun drawDividers(c: Canvas, parent: RecyclerView) {
        // Only attached children are visited, so bars are drawn just for rows that are currently
        // laid out.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == RecyclerView.VERTICAL) {
                // Without overlay the bar spans from child.bottom to child.bottom + height, which
                // is the reserved gap. With overlay it spans from child.bottom - height to
                // child.bottom, over the item itself.
                val top = (if (overlay) child.bottom - height else child.bottom).toFloat()
                // Worked example: parent width 400, no padding, insets 16 and 24 give a bar from x
                // 16 to x 376.
                c.drawRect((parent.paddingLeft + insetStart).toFloat(), top,
                        (parent.width - parent.paddingRight - insetEnd).toFloat(), top + height, paint)
            } else {
                // The same rule applied sideways: the bar sits right of the child, or over its
                // last columns when overlay is set.
                val left = (if (overlay) child.right - height else child.right).toFloat()
                c.drawRect(left, (parent.paddingTop + insetStart).toFloat(),
                        left + height, (parent.height - parent.paddingBottom - insetEnd).toFloat(), paint)
            }
        }
    }

    /**
     * When nothing is set, the result is a 1 px light-grey vertical divider with no insets, drawn
     * beneath the items.
     */
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context?) {
        private var orientation = RecyclerView.VERTICAL
        private var height = 1
        private var color = Color.LTGRAY
        private var insetStart = 0
        private var insetEnd = 0
        private var overlay = false

        fun orientation(orientation: Int) = apply { this.orientation = orientation }

        fun dividerHeight(height: Int) = apply { this.height = height }

        fun color(color: Int) = apply { this.color = color }

        fun insets(start: Int, end: Int) = apply { insetStart = start; insetEnd = end }

        fun overlay(overlay: Boolean) = apply { this.overlay = overlay }

        fun build() = InsetDivider(orientation, height, color, insetStart, insetEnd, overlay)
    }
}
