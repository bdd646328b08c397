/*
 * Defines the Operational settings group for a Uniden internal detector. It creates eight value
 * definitions, each given this group as parent, and returns them from getAllUnfiltered in a fixed
 * order. getWidget supplies a GroupPref whose lambda builds a TitledSettingsGroup fragment,
 * passing this group's key and title in its arguments bundle.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import android.os.Bundle
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalRoot
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

class SGOperational(
    parent: BaseSGUnidenInternalRoot
) : BaseSGUnidenInternalAny<BaseSGUnidenInternalRoot>(parent) {

    override val name: String get() = "operational"

    override fun getTitle(acc: SettingsAccessor) = "Operational"

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        // Builds a titled group screen for this group on demand
        return GroupPref(this) {
            // The title is read when the lambda runs, not when getWidget is called, using the
            // accessor captured from getWidget.
            val title = getTitle(acc)
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment
        }
    }

    /**
     * Children are created in declaration order during construction, and each receives this group
     * before its constructor has finished.
     */
    val speedUnits = SVSpeedUnits(this)
    val gmtMode = SVGmtMode(this)
    val dst = SVDst(this)
    val gps = SVGps(this)
    val lowBattWarning = SVLowBattWarning(this)
    val battSaver = SVBattSaver(this)
    val selfTest = SVSelfTest(this)
    val memoryQuota = SVMemoryQuota(this)

    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<out Any, out Any>> = listOf(
        speedUnits,
        gmtMode,
        dst,
        gps,
        lowBattWarning,
        battSaver,
        selfTest,
        memoryQuota
    )
}
