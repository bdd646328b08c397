package app.settings.dialogs

import android.media.AudioTrack
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceDialogFragmentCompat
import app.settings.SettingsStore
import app.support.AtConfig
import app.support.BeepPlayer
import com.privobex.app.settings.definitions.common.BaseSVTone

/**
 * The choice dialog of a tone list: tapping a tone selects it and plays its preview
 * ([SoundItemClickListener]); OK stores the selected tone through the preference.
 *
 * [patterns] is the tone setting whose preview pattern is played, read through [previewIndex].
 */
class ListPrefDialog(
    val patterns: BaseSVTone<*>,
    val previewIndex: SettingsStore,
) : PreferenceDialogFragmentCompat() {

    /** Index of the checked tone in [entries], -1 when none is. */
    var selectedIndex = -1

    /** The tone keys, in the order the list shows them. */
    var entries: Array<CharSequence>? = null

    /** Plays the previews; created with the dialog and released when it closes. */
    var audioTrack: AudioTrack? = null

    private val listPreference get() = preference as ListPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pref = listPreference
        entries = pref.entryValues
        selectedIndex = pref.findIndexOfValue(pref.value)
        // The buffer holds the longest preview (6.4 s), so writing a preview never blocks.
        audioTrack = BeepPlayer.createAudioTrack(AtConfig.fromSettings(previewIndex), 7, true)
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        builder.setSingleChoiceItems(listPreference.entries, selectedIndex, SoundItemClickListener(this))
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        audioTrack?.release()
        audioTrack = null
        val index = selectedIndex
        if (positiveResult && index >= 0) {
            val value = entries!![index].toString()
            val pref = listPreference
            if (pref.callChangeListener(value)) {
                pref.value = value
            }
        }
    }
}
