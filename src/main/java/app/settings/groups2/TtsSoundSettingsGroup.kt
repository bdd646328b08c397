/*
 * Presents a text-to-speech sound's settings as one preference whose summary states its volume and
 * speech rate. setup sets the title and summary, sends taps to SettingsPrefListener, and opens
 * GroupDefDialog on a long press when the sound supports profiles. update rebuilds only the
 * summary, finding the preference by the key given to the constructor.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.support.NumberFormatter
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.binding.SettingsPrefListener
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.sound.tts_sound.SGTtsSound
import com.privobex.app.settings.helpers.UpgradedPrefs
import kotlin.math.roundToInt

class TtsSoundSettingsGroup(
    private val key: String,
    val sound: SGTtsSound
) : SettingWidget {

    private fun buildSummary(acc: SettingsAccessor): String {
        // Volume is scaled by 100 and later rounded, so a stored 0.75 shows as 75%.
        val volume = sound.volume.getValue(acc) * 100
        val rate = sound.speechRate.getValue(acc)
        // Any rate within 0.001 of 1 reads as normal, so 1.0004 gives "normal speech rate".
        // Otherwise the rate is written as x followed by NumberFormatter.formatDecimal of the
        // rate, with 1 as its second argument.
        return "${volume.roundToInt()}% volume, ${if (rate in 0.999..1.001) "normal" else "x%s".format(NumberFormatter.formatDecimal(rate, 1))} speech rate"
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity)
        pref.key = key
        pref.isPersistent = false
        return listOf(pref)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        super.onDisplayPreferenceDialog(screen, acc, preference)
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, list: List<Preference>) {
        val prefs = list[0] as UpgradedPrefs.Preference
        prefs.title = sound.getTitle(acc)
        prefs.summary = buildSummary(acc)
        prefs.onPreferenceClickListener = SettingsPrefListener(activity, this)
        prefs.longClickAction = {
            if (sound.supportsProfile) {
                GroupDefDialog(activity, sound).show()
            }
        }
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // The title is set once in setup and is not refreshed here.
        val prefs = screen.findPreference<Preference>(key) ?: return
        prefs.summary = buildSummary(acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) =
        super.shutdown(acc, screen)
}
