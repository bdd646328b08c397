/*
 * Presents a bogey-sound group as one non-persisted preference row whose summary names the tone,
 * how often it plays and at what volume. setup fills in the title, summary, visibility and the
 * click and long-click actions. update refreshes visibility and summary for the row found by the
 * key given to the constructor.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.handlers.BogeySoundClickBinder
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogeySound
import com.privobex.app.settings.helpers.UpgradedPrefs
import kotlin.math.roundToInt

class BogeySoundGroup(
    key: String,
    groupDef: SGBogeySound,
    screenTitleHint: String,
) : SettingWidget {

    private val key: String = key
    val group: SGBogeySound = groupDef
    val screenTitle: String = screenTitleHint

    fun summarize(acc: SettingsAccessor): String {
        val tone = group.tone.getValue(acc)
        val repetitions = group.repetitions.getValue(acc)
        val volume = group.volume.getValue(acc)

        // Scales and rounds to a whole percent: volume 0.456 gives 45.6, shown as 46.
        val percent = (volume * 100).roundToInt()

        // Only 1 and 2 get words; any other count, including 0, falls to the "N times" form, so 3
        // reads "3 times".
        val reps = when (repetitions) {
            1 -> "once"
            2 -> "twice"
            else -> "$repetitions times"
        }

        // No trailing period is added; for tone title T, 2 repetitions and volume 0.5 it reads
        // Play "T" tone twice at 50% volume.
        return "Play \"${tone.title}\" tone $reps at $percent% volume"
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity).apply {
            setKey(this@BogeySoundGroup.key)
            isPersistent = false
        }

        return listOf(pref)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val pref = prefs.first() as UpgradedPrefs.Preference
        pref.title = group.getTitle(acc)
        pref.summary = summarize(acc)
        pref.isVisible = group.getIsVisible(acc)
        pref.setOnPreferenceClickListener(BogeySoundClickBinder(activity, this))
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
