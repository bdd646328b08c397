/*
 * Adds a positive "Go to settings" button, handled by OpenSettingsClickListener.
 */
package app.quamemex.ui

import android.app.AlertDialog
import app.settings.prefs.OpenSettingsClickListener

object SettingsDialogConfigurer : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setPositiveButton("Go to settings", OpenSettingsClickListener(1))
    }
}
