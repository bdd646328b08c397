/*
 * X band color setting, not an arrow, defaulting to the signal value, with a storage index chosen
 * per detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVXBandColor(parent: SGColors) : BaseSVColor(parent) {
    /**
     * Evaluated once when the object is built: R4 reads slot 51 and R8 reads slot 59.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 51
        UnidenDetectorType.R8 -> 59
    }

    override val itemName: String get() = "X band"
    override val isArrow: Boolean get() = false
    override val defaultValue: Value get() = Value.SIGNAL
}
