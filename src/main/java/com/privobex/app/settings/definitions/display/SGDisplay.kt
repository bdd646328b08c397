/*
 * Collects the display settings: theme, street and speed limit display, the startup message, arrow
 * options and a nested map subgroup. The list entry is titled "Display" while the screen it opens
 * is titled "Display settings".
 */
package com.privobex.app.settings.definitions.display

import android.os.Bundle

import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import app.settings.SettingsAccessor

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.display.map.SGMap
import com.privobex.app.settings.definitions.display.map.SVMaxArrows

class SGDisplay(parent: AppSettings): BaseSG<AppSettings>(parent) {
    override val name = "display"

    val darkTheme = SVDarkTheme(this)
    val showStreet = SVShowStreet(this)
    val showPsl = SVShowPsl(this)
    val showStartupMessage = SVShowStartupMessage(this)
    val maxArrows = SVMaxArrows(this)
    val collapseInactiveArrows = SVCollapseInactiveArrows(this)
    val map = SGMap(this)

    override fun getTitle(acc: SettingsAccessor) = "Display"

    /**
     * The lambda creates a TitledSettingsGroup and passes this group's key as groupKey, along with
     * the screen title, in its arguments.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this, R.drawable.ic_icon_settings_display) {
        val fragment = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", "Display settings")
        fragment.setArguments(bundle)
        fragment
    }

    /**
     * All seven children are returned in declaration order; map is a subgroup rather than a single
     * value, and maxArrows comes from the map package though it is listed here.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(darkTheme,showStreet,showPsl,showStartupMessage, maxArrows, collapseInactiveArrows, map)
}
