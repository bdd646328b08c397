/*
 * Top-level group holding one detector model's internal settings under SGRd. It creates six child
 * definitions, is visible only when the parent's connection type matches the model, and opens a
 * root page as its widget. copyRemoteSettings walks every definition below it in the local store
 * and overwrites each internal value whose remote reading differs. Subclasses supply the name,
 * title and detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import com.privobex.app.R
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.SGRd
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.SGAlerting
import com.privobex.app.settings.definitions.rd.uniden_internal.cameras.SGCameras
import com.privobex.app.settings.definitions.rd.uniden_internal.display.SGDisplay
import com.privobex.app.settings.definitions.rd.uniden_internal.operational.SGOperational
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.SGRadarLaser
import app.settings.groups2.GroupPref
import app.settings.screens.UnidenRootPage

abstract class BaseSGUnidenInternalRoot(parent: SGRd) :
    BaseSGUnidenInternalAny.Root<SGRd>(parent),
    ISGInternalSettings {

    /**
     * Each child is built on first access with this root as its parent, so it resolves the
     * detector type through this object.
     */
    val cameras by lazy { SGCameras(parent = this) }
    val radarLaser by lazy { SGRadarLaser(parent = this) }
    val alerting by lazy { SGAlerting(parent = this) }
    val display by lazy { SGDisplay(parent = this) }
    val operational by lazy { SGOperational(parent = this) }
    val volume by lazy { SVVolume(parent = this) }

    /**
     * The generic TValue ties getValue and putValue to one value type, so the remote value can be
     * stored without a cast.
     */
    private fun <TValue> copyOneValue(
        ev: SettingsStore,
        sv: IQuamemexInternalValue<*, TValue>,
        remoteData: SettingsAccessor
    ) {
        val remoteValue = sv.getValue(remoteData)
        val ourValue = sv.getValue(ev)

        // Equal values are not written, so entries that already match leave the local store
        // untouched.
        if (ourValue != remoteValue) {
            sv.putValue(ev, remoteValue)
        }
    }

    override fun copyRemoteSettings(ev: SettingsStore, remoteData: SettingsAccessor) {
        // The items are listed against the local store. Only IQuamemexInternalValue entries are
        // copied, and groups are skipped.
        getAllRecurively(ev).forEach {
            (it as? IQuamemexInternalValue<*, *>)?.let {
                copyOneValue(ev, it, remoteData)
            }
        }
    }

    /**
     * This order is the order in which getAll returns the children after the base class filter.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<BaseSettingsDefinition<BaseSGUnidenInternalRoot>> =
        listOf(cameras, radarLaser, alerting, display, operational, volume)

    /**
     * For example, SGR8Internal shows only when the connection type reads R8; the when has no else
     * branch, so every model must be listed.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.connectionType.getValue(acc) ==
                when (unidenDetectorType) {
                    UnidenDetectorType.R4 -> SVConnectionType.Value.R4
                    UnidenDetectorType.R8 -> SVConnectionType.Value.R8
                }
    }

    /**
     * The fragment is built only when the page opens and receives this group so it can list its
     * children.
     */
    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(
            groupDef = this,
            iconResId = R.drawable.ic_baseline_sd_storage_24,
            makeFragment = {
                UnidenRootPage.RootPageFactory.newInstance(this)
            }
        )
    }

    abstract override fun getTitle(acc: SettingsAccessor): String
}
