/*
 * Presents a beeper-sound group as one non-persisted preference row whose summary describes the
 * tone, the volume and the quiet-down behaviour. summarize reads four values from the group and
 * builds one or two sentences from them. setup and update both show that text, so any change to
 * the wording appears on first display and after every refresh. The row is found again by the key
 * given at construction.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.binders.BeeperPreferenceListener
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import app.support.NumberFormatter
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeperSound
import com.privobex.app.settings.helpers.UpgradedPrefs
import kotlin.math.roundToInt

class BeeperSoundGroup(
    key: String,
    groupDef: SGBeeperSound,
    screenTitleHint: String,
) : SettingWidget {

    private val key: String = key
    val group: SGBeeperSound = groupDef
    val screenTitle: String = screenTitleHint

    @Suppress("ComplexMethod")
    fun summarize(store: SettingsAccessor): String {
        val tone = group.tone.getValue(store)
        val primaryVolume = group.primaryVolume.getValue(store)
        val quietDownFactor = group.quietDownFactor.getValue(store)
        val quietDownInterval = group.quietDownInterval.getValue(store)

        // Scales the volume by 100 and rounds: 0.8 gives 80.
        val percentPrimary = (primaryVolume * 100).roundToInt()

        // Compares with a small tolerance, so a factor of 1.0, or one within rounding of it,
        // counts as no quiet-down and adds no second sentence.
        val useLowMaxVolume = (quietDownFactor < 0.99999)
        // The quiet-down level is the primary volume in percent times the factor, with one
        // decimal: volume 0.8 and factor 0.5 give 40 formatted to one decimal place.
        val percentMax = NumberFormatter.formatDecimal(primaryVolume * 100 * quietDownFactor, 1)

        val list = mutableListOf<String>()

        list += "Play \"${tone.title}\" tone at $percentPrimary% volume."

        if (useLowMaxVolume) {
            // Without an interval, only announcements trigger the quiet-down sentence; with one,
            // the interval in seconds is added to it.
            if (quietDownInterval == null)
                list += "Quiet down to $percentMax% for announcements."
            else
                list += "Quiet down to $percentMax% in ${NumberFormatter.formatDecimal(quietDownInterval, 1)}" +
                    " sec or for voice announcements."
        }

        return list.joinToString(" ")
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity).apply {
            setKey(this@BeeperSoundGroup.key)
            isPersistent = false
        }

        return listOf(pref)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.Preference
        pref.title = group.getTitle(acc)
        pref.summary = summarize(acc)
        pref.isVisible = group.getIsVisible(acc)
        pref.setOnPreferenceClickListener(BeeperPreferenceListener(3, activity, this))

        pref.longClickAction = {
            if (group.supportsProfile)
                GroupDefDialog(activity, group).show()
        }

    }

    override fun onDisplayPreferenceDialog(screen: SettingsFragment, acc: SettingsAccessor, pref: Preference): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, pref)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<Preference>(key) ?: return
        pref.isVisible = group.getIsVisible(acc)
        pref.summary = summarize(acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
