package com.privobex.app.ui.eula_activity

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class EulaWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs) {
    val SCROLL_GAP_PX = 50
    var scrollEndListener: (() -> Unit)? = null

    fun setOnScrollEndListener(fn: () -> Unit) {
        scrollEndListener = fn
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The bottom counts as reached when less than 50 px lies below the view. For example,
        // range 2000, height 800 and t 1160 leave 40 px.
        val isScrolledToBottom = computeVerticalScrollRange() - (t + height) < SCROLL_GAP_PX
        if (isScrolledToBottom) {
            scrollEndListener?.invoke()
            // Cleared after the first call, so each listener set fires at most once.
            scrollEndListener = null
        }
    }
}
