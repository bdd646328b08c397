/*
 * Ka band color setting, not an arrow, defaulting to the signal value, with a storage index chosen
 * per detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKaBandColor(parent: SGColors) : BaseSVColor(parent) {
    /**
     * Evaluated once when the object is built: R4 reads slot 55 and R8 reads slot 63.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 55
        UnidenDetectorType.R8 -> 63
    }

    override val itemName: String get() = "Ka band"
    override val isArrow: Boolean get() = false
    override val defaultValue: Value get() = Value.SIGNAL
}
