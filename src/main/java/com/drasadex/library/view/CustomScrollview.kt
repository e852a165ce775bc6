/*
 * A ScrollView that takes over a move gesture from its children only when the finger moved more
 * vertically than horizontally since the last event. For example, dx=3 and dy=10 is intercepted,
 * while dx=10 and dy=3 is left to the child. The last coordinates are updated on every event.
 */
package com.drasadex.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class CustomScrollview(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {

    private var mLastXIntercept = 0f
    private var mLastYIntercept = 0f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var intercepted = false
        val x = event.x
        val y = event.y
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // ScrollView still sees the down event and keeps its own state, but this method
                // returns false for it, so children get the gesture first.
                super.onInterceptTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = x - mLastXIntercept
                val deltaY = y - mLastYIntercept
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    //处理scrollview的滑动冲突
                    intercepted = true
                }
            }
            MotionEvent.ACTION_UP -> {
            }
        }
        mLastXIntercept = x
        mLastYIntercept = y

        return intercepted
    }
}
