/*
 * Groups the eight display brightness settings under Display. Each value is constructed with this
 * group as parent, so it can read the group's detector type for its storage index. The group lists
 * them and offers a widget that opens a titled screen for it.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.display.SGDisplay

class SGBrightness(parent: SGDisplay) : BaseSGUnidenInternalAny<SGDisplay>(parent) {
    /**
     * Field initializers run in declaration order, and each child reads parent.unidenDetectorType
     * in its own initializer, so that property must already be usable when these lines run.
     */
    val dimLevel = SVDimLevel(this)
    val darkMode = SVDarkMode(this)
    val autoDimMode = SVAutoDimMode(this)
    val brightTime = SVBrightTime(this)
    val brightBrightness = SVBrightBrightness(this)
    val dimTime = SVDimTime(this)
    val dimBrightness = SVDimBrightness(this)
    val backlight = SVBacklight(this)

    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<out Any, out Any>> =
        listOf(dimLevel, darkMode, autoDimMode, brightTime, brightBrightness, dimTime, dimBrightness, backlight)

    override val name: String get() = "brightness"

    override fun getTitle(acc: SettingsAccessor) = "Brightness"

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        // The screen is created only when the lambda runs, keyed by this group's key under
        // groupKey.
        return GroupPref(this, makeFragment = {
            val title = getTitle(acc)
            // Screen showing this group, keyed and titled through its arguments
            val group = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            group.arguments = bundle
            group
        })
    }
}
