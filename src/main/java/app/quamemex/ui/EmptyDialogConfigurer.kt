/*
 * Leaves the builder unchanged, so a message dialog keeps just its Dismiss button.
 */
package app.quamemex.ui

import android.app.AlertDialog

object EmptyDialogConfigurer : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) = Unit
}
