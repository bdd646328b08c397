/*
 * Supplies a "Play test sound" preference backed by a TextToSpeech engine that create builds. The
 * engine's init callback sets ttsReady through TtsInitListener, and clicks go to
 * BeeperPreferenceListener in kind 2. shutdown releases the engine, so create must run first or
 * the lateinit tts throws.
 */
package app.settings.prefs

import android.speech.tts.TextToSpeech
import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.sound.tts_sound.SGTtsSound
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.binders.BeeperPreferenceListener
import app.settings.screens.SettingsFragment

class TtsTestSettingsItem(val groupDef: SGTtsSound) : SettingWidget {
    val key: String = "test"
    /**
     * This stays false until onInit reports SUCCESS, and a failed init leaves it false.
     */
    var ttsReady: Boolean = false
    lateinit var tts: TextToSpeech
    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        tts = TextToSpeech(activity, TtsInitListener(this))
        val preference = Preference(activity, null)
        preference.key = key
        preference.isIconSpaceReserved = false
        return listOf(preference)
    }
    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        val preference = prefs.first()
        preference.title = "Play test sound"
        preference.onPreferenceClickListener = BeeperPreferenceListener(2, activity, this)
    }
    /**
     * Nothing is refreshed here, because the preference holds no setting-dependent state.
     */
    override fun update(acc: SettingsAccessor, screen: SettingsFragment) = Unit
    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) = this.tts.shutdown()
}
