// Stand-in for Trinea's AutoScrollViewPager (cn.trinea.android.view.autoscrollviewpager): a ViewPager that turns its pages on a timer.
package cn.trinea.android.view.autoscrollviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.util.AttributeSet

class AutoScrollViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val ticker = Handler(Looper.getMainLooper())
    private var interval = 1500L
    private var direction = 1
    private var cycle = true
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            var next = currentItem + if (direction == 0) -1 else 1
            if (count > 0 && (next < 0 || next >= count)) {
                if (!cycle) { running = false; return }
                next = (next + count) % count
            }
            if (count > 0) setCurrentItem(next, true)
            ticker.postDelayed(this, interval)
        }
    }

    fun startAutoScroll() {
        running = true
        ticker.removeCallbacks(tick)
        ticker.postDelayed(tick, interval)
    }

    fun setDirection(direction: Int) { this.direction = direction }

    fun setCycle(cycle: Boolean) { this.cycle = cycle }

    fun setInterval(interval: Long) {
        this.interval = interval
        if (running) startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        running = false
        ticker.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
