/*
 * On/off setting for the scan icon, off by default, stored at slot 57 on R4 and slot 65 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.composition

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVScanIcon(parent: SGComposition) : BaseSVQuamemexOnOffInternalValue<SGComposition>(parent) {
    /**
     * Fixed when the object is built, because this is an initializer rather than a getter like
     * name.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 57
        UnidenDetectorType.R8 -> 65
    }

    override val name: String get() = "scan_icon"
    override fun getTitle(acc: SettingsAccessor) = "Scan icon"
    override val defaultValue: Boolean get() = false
}
