/*
 * Defines the backlight as an on/off setting that defaults to on, stored at an index that depends
 * on the detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Settings value for "Backlight" setting
 */
class SVBacklight(parent: SGBrightness) : BaseSVQuamemexOnOffInternalValue<SGBrightness>(parent) {
    override val name: String get() = "backlight"

    override fun getTitle(acc: SettingsAccessor) = "Backlight"

    override val defaultValue: Boolean get() = true

    /**
     * Fixed at construction; the when has no else branch, so each detector type needs an entry
     * here.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 76
        UnidenDetectorType.R8 -> 86
    }
}
