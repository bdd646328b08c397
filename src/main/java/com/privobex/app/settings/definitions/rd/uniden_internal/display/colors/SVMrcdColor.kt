/*
 * MRCD/T color setting, not an arrow, defaulting to the signal value, with a storage index chosen
 * per detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVMrcdColor(parent: SGColors) : BaseSVColor(parent) {
    /**
     * Evaluated once when the object is built: R4 reads slot 53 and R8 reads slot 61.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 53
        UnidenDetectorType.R8 -> 61
    }

    override val itemName: String get() = "MRCD/T"
    override val isArrow: Boolean get() = false
    override val defaultValue: Value get() = Value.SIGNAL
}
