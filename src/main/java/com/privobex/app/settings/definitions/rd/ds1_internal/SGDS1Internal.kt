/*
 * Groups the DS1 detector's internal settings into one group and copies remote values into the
 * local store. The group holds one child per section plus the volume value and is visible only
 * when the parent's connection type is DS1. copyRemoteSettings walks every definition from
 * getAllRecurively and hands each internal value to copyOneValue. copyOneValue reads that value
 * once from the remote accessor and once from the store, and writes only a changed value.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal

import com.privobex.app.R
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.SGRd
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff.SGBandOnOff
import com.privobex.app.settings.definitions.rd.ds1_internal.band_setting.SGBandSetting
import com.privobex.app.settings.definitions.rd.ds1_internal.display.SGDisplay
import com.privobex.app.settings.definitions.rd.ds1_internal.gps.SGGps
import com.privobex.app.settings.definitions.rd.ds1_internal.tone.SGTone
import com.privobex.app.settings.definitions.rd.ds1_internal.unit.SGUnit
import com.privobex.app.settings.definitions.rd.ds1_internal.user_pref.SGUserPref
import com.privobex.app.settings.definitions.rd.uniden_internal.ISGInternalSettings
import app.settings.groups2.GroupPref
import app.settings.screens.DS1InternalGroup

class SGDS1Internal(parent: SGRd) : BaseSG<SGRd>(parent), ISGInternalSettings {
    val userPref = SGUserPref(this)
    val bandOnOff = SGBandOnOff(this)
    val bandSetting = SGBandSetting(this)
    val display = SGDisplay(this)
    val tone = SGTone(this)
    val gps = SGGps(this)
    val unit = SGUnit(this)
    val volume = SVVolume(this)

    // Writes the remote value into the store only when it differs from the stored one
    private fun <TValue> copyOneValue(
        ev: SettingsStore,
        sv: IQuamemexInternalValue<*, TValue>,
        remoteData: SettingsAccessor,
    ) {
        val newValue = sv.getValue(remoteData)
        // Both reads go through the same sv, so remote and local values are converted the same way
        // before comparing; with a nullable TValue, as in SVVolume, null on both sides counts as
        // unchanged.
        val oldValue = sv.getValue(ev)

        if (newValue == oldValue) {
            return
        }
        sv.putValue(ev, newValue)
    }
    override fun copyRemoteSettings(ev: SettingsStore, remoteData: SettingsAccessor) {
        // Only entries that implement IQuamemexInternalValue are copied; groups and other
        // definitions from getAllRecurively are skipped.
        this.getAllRecurively(ev)
            .filterIsInstance<IQuamemexInternalValue<*, *>>()
            .forEach {
                copyOneValue(ev, it, remoteData)
            }
    }

    /**
     * Returns the same eight children whatever acc holds; volume is a single value listed next to
     * the subgroups.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGDS1Internal>> = listOf(
        userPref,
        bandOnOff,
        bandSetting,
        display,
        tone,
        gps,
        unit,
        volume,
    )

    /**
     * Reads the connection type from the same accessor it was given, so visibility follows
     * whichever store or remote snapshot is passed in.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean =
        parent.connectionType.getValue(acc) == SVConnectionType.Value.DS1

    override val name: String = "ds1_internal"

    override fun getTitle(acc: SettingsAccessor): String =
        "DS1 internal settings"

    /**
     * The lambda only builds the DS1InternalGroup screen when GroupPref invokes it, not when the
     * widget is created.
     */
    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(
            this,
            R.drawable.ic_baseline_sd_storage_24,
        ) { DS1InternalGroup.Factory.newInstance(this) }
    }
}
