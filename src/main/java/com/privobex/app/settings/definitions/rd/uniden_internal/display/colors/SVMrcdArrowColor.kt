/*
 * MRCD/T arrow color setting, flagged as an arrow and defaulting to blue, with a storage index
 * that depends on the detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVMrcdArrowColor(parent: SGColors) : BaseSVColor(parent) {
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        // R4 maps to -1 rather than to a slot; R8 uses slot 56.
        UnidenDetectorType.R4 -> -1
        UnidenDetectorType.R8 -> 56
    }

    override val itemName: String get() = "MRCD/T arrow"
    override val isArrow: Boolean get() = true
    override val defaultValue: Value get() = Value.BLUE
}
