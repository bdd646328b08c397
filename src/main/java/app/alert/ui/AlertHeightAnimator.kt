/*
 * Applies each animated Int value to the alert row's layout height, reassigning layoutParams so
 * the row lays out again.
 */
package app.alert.ui

import android.animation.ValueAnimator

class AlertHeightAnimator(
    private val alertView: AlertItemView,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = alertView.layoutParams
        params.height = animation.animatedValue as Int
        alertView.layoutParams = params
    }
}
