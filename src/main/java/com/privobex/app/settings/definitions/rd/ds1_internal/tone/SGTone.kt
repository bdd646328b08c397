/*
 * Groups the six tone settings under the name "tone" and shows them as one group preference that
 * opens its own titled screen. getAll returns the settings in a fixed order, laser first and bogey
 * last. Each child setting is created with this group as its parent.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal

class SGTone(parent: SGDS1Internal) : BaseSG<SGDS1Internal>(parent) {

    override val name = "tone"
    override fun getTitle(acc: SettingsAccessor) = "Tone"
    override fun getAll(acc: SettingsAccessor): List<BaseSVTone> = listOf(
        laserTone,
        kaTone,
        mrcdTone,
        kTone,
        xTone,
        bogeyTone,
    )

    /**
     * getAll reads these fields, so its list is only complete once construction has finished.
     */
    val laserTone = SVLaserTone(this)
    val kaTone = SVKaTone(this)
    val mrcdTone = SVMrcdTone(this)
    val kTone = SVKTone(this)
    val xTone = SVXTone(this)
    val bogeyTone = SVBogeyTone(this)


    /**
     * Each call of makeFragment builds a new TitledSettingsGroup and passes it this group's key
     * under "groupKey" and its title under "title".
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(
        this,
        makeFragment = {
            val title = getTitle(acc)
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.setArguments(bundle)
            fragment
        }
    )
}
