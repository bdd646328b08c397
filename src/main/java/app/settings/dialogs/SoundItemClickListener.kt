/*
 * Handles taps in a sound list dialog. It stores the tapped index on the owning ListPrefDialog,
 * maps the tapped entry's text to a raw sound resource, and builds PCM from that sound and the
 * owner's current preview pattern. It then plays the result through the owner's AudioTrack.
 */
package app.settings.dialogs

import android.content.DialogInterface
import android.media.AudioTrack
import com.privobex.app.R
import app.support.BeepPlayer

class SoundItemClickListener(val owner: ListPrefDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, what: Int) {
        owner.selectedIndex = what

        // Entries are matched by their exact text, and any name not listed falls back to
        // R.raw.cli. entries!! throws if the owner has no entries.
        val previewFile = when (owner.entries!![what].toString()) {
            "beep_1" -> R.raw.beep_1
            "beep_2" -> R.raw.beep_2
            "beep_3" -> R.raw.beep_3
            "beep_4" -> R.raw.beep_4
            "uniden_a1" -> R.raw.uniden_a1
            "uniden_a2" -> R.raw.uniden_a2
            "uniden_a3" -> R.raw.uniden_a3
            "uniden_a4" -> R.raw.uniden_a4
            "uniden_a5" -> R.raw.uniden_a5
            "uniden_a6" -> R.raw.uniden_a6
            "uniden_a7" -> R.raw.uniden_a7
            "uniden_a8" -> R.raw.uniden_a8
            "uniden_a9" -> R.raw.uniden_a9
            "uniden_b1" -> R.raw.uniden_b1
            "uniden_b2" -> R.raw.uniden_b2
            "uniden_b3" -> R.raw.uniden_b3
            "uniden_b4" -> R.raw.uniden_b4
            "uniden_b5" -> R.raw.uniden_b5
            "blep" -> R.raw.blep
            "ding" -> R.raw.ding
            "seal" -> R.raw.seal
            "wheeu" -> R.raw.wheeu
            "uniden_a10" -> R.raw.uniden_a10
            "uniden_a11" -> R.raw.uniden_a11
            "uniden_a12" -> R.raw.uniden_a12
            else -> R.raw.cli
        }

        val pcmData = BeepPlayer.buildPcm(previewFile, owner.patterns.getPreviewPattern(owner.previewIndex).intervals)

        // With a null track, the index is still stored but nothing plays. A playing track is
        // stopped before the whole new buffer is written from offset 0.
        owner.audioTrack?.let {
            if (it.playState == AudioTrack.PLAYSTATE_PLAYING) {
                it.stop()
            }
            it.write(pcmData, 0, pcmData.size)
            it.play()
        }
    }

}
