/*
 * Declares an on/off setting in the quiet ride group, off by default.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.quiet_ride

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

import app.settings.SettingsAccessor

class SVQuietRideMrcd(parent: SGQuietRide) : BaseSVQuamemexOnOffInternalValue<SGQuietRide>(parent) {
    override val name get() = "mrcd"
    override fun getTitle(acc: SettingsAccessor) = "Enable quiet ride for MRCD/T"
    override val defaultValue = false

    /**
     * The storage index depends on the parent's detector type; the when covers R4 and R8, so each
     * type gets its own slot.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 78
        UnidenDetectorType.R8 -> 88
    }

}
