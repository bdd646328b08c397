/*
 * Makes the view visible when an animation starts and calls its hide method when the animation
 * ends.
 */
package app.alert.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class LabelAnimationListener(private val view: AlertItemView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.hide()
    }

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }
}
