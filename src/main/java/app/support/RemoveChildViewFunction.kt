/*
 * Removes a child from a ViewGroup; its shape matches the removeView parameter of
 * AlertViewsUpdater.
 */
package app.support

import android.view.View
import android.view.ViewGroup

object RemoveChildViewFunction : (ViewGroup, View) -> Unit {
    override fun invoke(viewGroup: ViewGroup, childView: View) = viewGroup.removeView(childView)
}
