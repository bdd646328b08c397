/*
 * Defines the speed-units setting, a choice of MPH or km/h that defaults to MPH and is stored at a
 * device slot picked by detector type. When the value really changes, it walks up the parent chain
 * to the Uniden root group. It then passes the old and new units to every IUnitsDependentValue
 * found under that root.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalRoot
import com.privobex.app.settings.definitions.rd.uniden_internal.IUnitsDependentValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVSpeedUnits(parent: SGOperational) : BaseSVQuamemexSelectInternalValue<SVSpeedUnits.Value, SGOperational>(parent) {
    enum class Value {
        MPH, KMPH
    }

    override val name: String
        get() = "speed_units"

    override val defaultValue: Value
        get() = Value.MPH

    /**
     * Computed once at construction from the parent's detector type: R4 reads slot 60 and R8 reads
     * slot 68.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 60
        UnidenDetectorType.R8 -> 68
    }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getTitle(acc: SettingsAccessor) = "Speed units"

    override fun getListItemTitle(value: Value) = when(value) {
        Value.MPH -> "MPH"
        Value.KMPH -> "km/h"
    }

    // Walks up the parent chain until the Uniden root group is reached
    val unidenRoot: BaseSG<*> by lazy {
        var p: BaseSG<*> = parent
        // The search stops at the first BaseSGUnidenInternalRoot ancestor. If some parent on the
        // way is not a BaseSG, the cast throws ClassCastException.
        while (p !is BaseSGUnidenInternalRoot)
            p = p.parent as BaseSG<*>
        p
    }

    override fun onChange(oldValue: Value, newValue: Value) {
        // Saving the same value again notifies no dependent setting.
        if (oldValue == newValue)
            return

        // The search starts at the root rather than at this group, so unit-dependent values in
        // sibling groups of the same detector are reached too.
        unidenRoot.getAllRecurively(SettingsStore.getInstance())
            .filterIsInstance<IUnitsDependentValue>()
            .forEach { it.onUnitsChanged(oldValue, newValue) }
    }
}
