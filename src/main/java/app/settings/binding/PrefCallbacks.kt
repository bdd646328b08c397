/*
 * Serves three callback roles from one class, each casting the untyped owner to the type that role
 * needs: a list-preference summary, a handler for a picked file Uri, and a preference click. A
 * method called with an owner of another type throws ClassCastException, so each instance works
 * only in the role its owner fits.
 */
package app.settings.binding

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.alerts.FilePicker
import app.alerts.UiRunnable
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.backup.SVBackupKeys
import com.privobex.app.settings.resources.ToneOption
import app.support.AppUtils
import java.util.concurrent.CancellationException

class PrefCallbacks(val owner: Any?) : Preference.SummaryProvider<Preference>,
    ActivityResultCallback<Uri?>, Preference.OnPreferenceClickListener {
  override fun provideSummary(preference: Preference): CharSequence {
    val self = owner as ListSettingBinder
    val pref = preference as ListPreference
    // A null value or a key with no matching option yields "Not set".
    return (self.valueDef.optionsByKey[pref.value] as ToneOption?)?.title ?: "Not set"
  }

  override fun onActivityResult(result: Uri?) {
    val self = owner as FilePicker
    // A null Uri does nothing.
    if (result != null) {
      try {
        val file = self.copyToTempFile(result)
        // A null copy result skips the callback.
        if (file != null) {
          self.callback(file)
        }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Throwable) {
        self.settingsActivity.runOnUiThread(UiRunnable(self, e, 0))
      }
    }
  }

  override fun onPreferenceClick(preference: Preference): Boolean {
    val self = owner as SettingsActivity
    (AppSettings.backup.keys.getValue(self.settingsEv) as SVBackupKeys.Value?)?.primary
        ?.let { hash -> AppUtils.copyToClipboard(self, hash) }
    return true
  }

}
