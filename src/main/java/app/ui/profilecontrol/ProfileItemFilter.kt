package app.ui.profilecontrol

import android.view.View

/**
 * Keeps only the per-profile rows of a value-level profile control, so the following cast to
 * ProfileControlItemView2 cannot fail.
 */
object ProfileItemFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view is ProfileControlItemView2
}
