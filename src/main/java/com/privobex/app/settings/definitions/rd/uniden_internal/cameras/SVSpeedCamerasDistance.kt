/*
 * Describes the speed-camera alert distance as a five-choice select setting. Each enum entry gets
 * a fixed label pairing feet and metres, the default is D_300, and the device storage index is
 * picked once from the parent group's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.cameras

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Settings value for "Speed cameras alert distance" setting
 */
class SVSpeedCamerasDistance(parent: SGCameras) : BaseSVQuamemexSelectInternalValue<SVSpeedCamerasDistance.Value, SGCameras>(parent) {
    override val name: String get() = "spd_distance"

    override fun getTitle(acc: SettingsAccessor) = "Speed cameras alert distance"

    override val defaultValue: Value get() = Value.D_300

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.D_300 -> "1000ft / 300m"
            Value.D_600 -> "2000ft / 600m"
            Value.D_760 -> "2500ft / 760m"
            Value.D_900 -> "3000ft / 900m"
            Value.AUTO -> "Auto"
        }
    }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Computed once at construction. The when has no else branch, so a new UnidenDetectorType
     * entry will not compile until it gets an index here.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 8
        UnidenDetectorType.R8 -> 9
    }

    override fun getEnumValues() = Value.values()

    enum class Value {
        D_300,
        D_600,
        D_760,
        D_900,
        AUTO
    }
}
