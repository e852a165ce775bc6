package com.drasadex.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class HorizontalRecycleview(context: Context,attrs: AttributeSet?=null):RecyclerView(context,attrs){
    private var mLastXIntercept = 0f
    private var mLastYIntercept = 0f
    /**
     * On down, asks the parent not to intercept, so this list receives the gesture. On a move
     * where vertical travel is larger than horizontal (for example dx=2, dy=9), it lets the parent
     * intercept again so a vertical scroll can pass to it. Every event then goes on to
     * RecyclerView unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            val x = it.getX()
            val y = it.getY()
            when(it.action){
                MotionEvent.ACTION_DOWN -> {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    mLastXIntercept = x
                    mLastYIntercept = y
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = x - mLastXIntercept
                    val deltaY = y - mLastYIntercept
                    if (Math.abs(deltaX) < Math.abs(deltaY)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                    mLastXIntercept = x
                    mLastYIntercept = y
                }
                else -> {

                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
