/*
 * Gathers the nine display settings (brightness, per-source colors, idle mode and sub display)
 * into one group. The settings UI shows this group on a titled screen.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal

class SGDisplay(parent: SGDS1Internal) : BaseSG<SGDS1Internal>(parent) {
    override val name: String = "display"
    override fun getTitle(acc: SettingsAccessor) = "Display"
    /**
     * Returns the children in a fixed order. A new display setting has to be declared below and
     * also added to this list before getAll returns it.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(
        brightness,
        displayColor,
        laserColor,
        kaColor,
        mrcdColor,
        kColor,
        xColor,
        idleMode,
        subDisplay
    )

    /**
     * Each child gets this group as its parent when it is constructed.
     */
    val brightness = SVBrightness(this)
    val displayColor = SVDisplayColor(this)
    val laserColor = SVLaserColor(this)
    val kaColor = SVKaColor(this)
    val mrcdColor = SVMrcdColor(this)
    val kColor = SVKColor(this)
    val xColor = SVXColor(this)
    val idleMode = SVIdleMode(this)
    val subDisplay = SVSubDisplay(this)

    /**
     * Passes this group's key and title to a TitledSettingsGroup as Bundle arguments.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this) {
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", key)
                putString("title", getTitle(acc))
            }
        }

    }
}
