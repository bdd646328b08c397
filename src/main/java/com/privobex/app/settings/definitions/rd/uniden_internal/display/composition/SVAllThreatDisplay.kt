/*
 * On/off setting for the all threat display, off by default, stored at slot 49 on R4 and slot 52
 * on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.composition

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVAllThreatDisplay(parent: SGComposition) : BaseSVQuamemexOnOffInternalValue<SGComposition>(parent) {
    /**
     * The when has no else branch, so adding a detector type stops this from compiling until that
     * type gets a slot here.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 49
        UnidenDetectorType.R8 -> 52
    }

    override val name: String get() = "at_display"
    override fun getTitle(acc: SettingsAccessor) = "All threat display"
    override val defaultValue: Boolean get() = false
}
