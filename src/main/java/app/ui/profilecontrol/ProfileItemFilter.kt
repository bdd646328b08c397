package app.ui.profilecontrol

import android.view.View

/**
 * Keeps the per-setting rows of a profile control view, so the following cast cannot fail.
 */
object ProfileItemFilter : (View) -> Boolean {
    override fun invoke(view: View) = view is ProfileControlItemView2
}
