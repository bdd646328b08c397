/*
 * Defines the "band_on_off" settings group under SGDS1Internal. Eight on/off values are built
 * once, each with this group as parent, and held as properties. getAll hands them out in a fixed
 * order, and getWidget wraps the group in a GroupPref that opens a TitledSettingsGroup screen for
 * this group's key.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal

class SGBandOnOff(
    parent: SGDS1Internal,
) : BaseSG<SGDS1Internal>(
    parent
) {

    override val name: String
        get() = "band_on_off"
    /**
     * Declaration order matches getAll. deviceStorageIdx runs 5 through 11 from laser to popK,
     * with gatso at 74.
     */
    val laser = SVLaser(this)
    val ka = SVKaBand(this)
    val mrcd = SVMrcd(this)
    val k = SVKBand(this)
    val x = SVXBand(this)
    val popKa = SVPopKaBand(this)
    val popK = SVPopKBand(this)
    val gatso = SVGatso(this)

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        // getTitle is called inside this lambda. The title and this group's key reach the new
        // screen only through its arguments Bundle, under "groupKey" and "title".
        return GroupPref(this) {
            val title = getTitle(acc)
            // Screen listing this group's settings, identified by the group key
            val screen = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            screen.arguments = bundle
            screen
        }
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Band on/off"
    }

    /**
     * Each call builds a new list but returns the same eight property instances, in the numbered
     * order shown (deviceStorageIdx 5 to 11, then 74). acc is not read.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSVQuamemexOnOffInternalValue<SGBandOnOff>> {
        return listOf(
            /*1. Laser*/          laser,
            /*2. Ka*/             ka,
            /*3. MRCD/MRCT*/      mrcd,
            /*4. K*/              k,
            /*5. X*/              x,
            /*6. POP Ka*/         popKa,
            /*7. POP K*/          popK,
            /*8. Gatso(K gatso)*/ gatso
        )
    }

}
