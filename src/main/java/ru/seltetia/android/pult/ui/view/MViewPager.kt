/*
 * A ViewPager whose swiping can be switched on and off with pagingEnabled.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var pagingEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When paging is off, the pager neither intercepts nor consumes touches, so swipes do not
        // change pages and events go on to children and parents.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event)
        } else {
            return false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event)
        } else {
            return false
        }
    }
}
