/*
 * An on/off switch for a single Ka segment, on by default, whose storage slot and displayed bounds
 * both come from its segment number.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width.ka_segmentation

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

import app.settings.SettingsAccessor

class SVUniversalKaSegment(
    parent: SGKaSegmentation,
    private val segmentId: Int,
    firstR4Id: Int,
    firstR8Id: Int
) :
    BaseSVQuamemexOnOffInternalValue<SGKaSegmentation>(parent) {

    companion object {
        /**
         * Ten boundaries bracket nine segments, and segment n spans entries n-1 and n. A segmentId
         * outside 1..9 therefore makes the summary throw IndexOutOfBoundsException.
         */
        val SEGMENTS_BOUNDS = listOf(
                //1
                33.399, 33.705, 33.903, 34.191,
                //5
                34.587, 34.803, 35.163, 35.379,
                //9
                35.613, 35.701
        )
    }

    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        // For example, segment 3 on R8 with first slot 39 gives 39 - 1 + 3 = 41.
        UnidenDetectorType.R4 -> firstR4Id - 1 + segmentId
        UnidenDetectorType.R8 -> firstR8Id - 1 + segmentId
    }

    override val name = segmentId.toString()
    override fun getTitle(acc : SettingsAccessor) = "Segment $segmentId"
    /**
     * Formats with the default locale, so the decimal separator follows the device setting;
     * segment 1 reads 33.399 - 33.705.
     */
    override val summary = "%.3f - %.3f".format(
        SEGMENTS_BOUNDS[segmentId - 1],
        SEGMENTS_BOUNDS[segmentId])
    override val defaultValue = true
}
