/*
 * Defines the off-by-default "led_initial" on/off setting, whose device storage index depends on
 * the parent group's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVLedInitialMode(parent: SGOperational) : BaseSVQuamemexOnOffInternalValue<SGOperational>(parent) {
    /**
     * This when is an expression with no else branch, so it must list every detector type. Only R9
     * gets a real slot, 156, while R4 and R8 get -1.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
        UnidenDetectorType.R9 -> 156
    }

    override val defaultValue: Boolean get() = false

    override val name: String get() = "led_initial"

    override fun getTitle(acc: SettingsAccessor) = "LED initial mode"
}
