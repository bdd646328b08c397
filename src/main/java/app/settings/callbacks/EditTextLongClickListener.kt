/*
 * Forwards a long press to the edit-text preference's long-click action and returns true, marking
 * it handled.
 */
package app.settings.callbacks

import android.view.View
import com.privobex.app.settings.helpers.UpgradedPrefs.EditTextPreference

class EditTextLongClickListener(private val preference: EditTextPreference) :
    View.OnLongClickListener {
    override fun onLongClick(p0: View?): Boolean {
        preference.longClickAction()
        return true
    }
}
