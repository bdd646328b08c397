/*
 * Describes the self test on/off setting, which is on by default. Its device index is 95 for R8 or
 * 85 for R4, based on the parent group's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVSelfTest(
    parent: SGOperational
) : BaseSVQuamemexOnOffInternalValue<SGOperational>(parent) {

    override val name: String get() = "self_test"
    override fun getTitle(acc: SettingsAccessor) = "Self test"

    /**
     * Fixed at construction. Without an else branch, every detector type needs a matching index
     * here.
     */
    override val deviceStorageIdx: Int = when(parent.unidenDetectorType) {
            UnidenDetectorType.R8 -> 95
            UnidenDetectorType.R4 -> 85
        }

    override val defaultValue: Boolean get() = true
}
