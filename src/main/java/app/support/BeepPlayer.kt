package app.support

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import app.accessibility.AppAccess
import app.locks.LockFactory
import app.locks.LockRegistry
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Builds the 16-bit mono 44.1 kHz PCM clips the alert tones play and the AudioTracks that play
 * them.
 */
object BeepPlayer {
    private const val SAMPLE_RATE = 44100

    private val beepRegistry = LockRegistry(this, "beep")

    /**
     * Guards the one-shot completion flag of a sound played through MediaPlayer.
     */
    val beepLock: LockRegistry.LockEntry = LockFactory.createLock(beepRegistry, beepRegistry)

    /**
     * A track on the configured stream, usage and content type whose buffer holds [bufferSeconds]
     * seconds of sound. A [streaming] track is fed while it plays; otherwise the whole clip is
     * written before play.
     */
    fun createAudioTrack(atConfig: AtConfig, bufferSeconds: Int, streaming: Boolean): AudioTrack =
        AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(atConfig.usage)
                    .setContentType(atConfig.contentType)
                    .setLegacyStreamType(atConfig.stream)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(SAMPLE_RATE)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build()
            )
            .setBufferSizeInBytes(bufferSeconds * SAMPLE_RATE * 2)
            .setTransferMode(if (streaming) AudioTrack.MODE_STREAM else AudioTrack.MODE_STATIC)
            .build()

    /**
     * One slot per interval: each slot starts with the raw sound [toneId] (cut at the slot's end)
     * and is padded with silence to the interval's length in seconds.
     */
    fun buildPcm(toneId: Int, intervals: List<Double>): ByteArray {
        val clip = readWavSamples(toneId)
        val slots = intervals.map { (it * SAMPLE_RATE).toInt() * 2 }
        val out = ByteArray(slots.sum())
        var offset = 0
        for (slot in slots) {
            System.arraycopy(clip, 0, out, offset, minOf(slot, clip.size))
            offset += slot
        }
        return out
    }

    /**
     * The bytes of the "data" chunk of a RIFF/WAVE raw resource.
     */
    private fun readWavSamples(resId: Int): ByteArray {
        val bytes = AppAccess.appContext.resources.openRawResource(resId).use { it.readBytes() }
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        var pos = 12
        while (pos + 8 <= bytes.size) {
            val id = String(bytes, pos, 4, Charsets.US_ASCII)
            val size = buffer.getInt(pos + 4)
            if (id == "data") return bytes.copyOfRange(pos + 8, minOf(bytes.size, pos + 8 + size))
            pos += 8 + size + (size and 1)
        }
        return ByteArray(0)
    }
}
