/*
 * Builds the Display settings group for the Uniden internal settings tree. It creates its
 * composition, colors and brightness subgroups with itself as parent and reports them as its
 * children. It also supplies a preference widget that opens a titled screen for the group.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalRoot
import com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness.SGBrightness
import com.privobex.app.settings.definitions.rd.uniden_internal.display.colors.SGColors
import com.privobex.app.settings.definitions.rd.uniden_internal.display.composition.SGComposition

class SGDisplay(parent: BaseSGUnidenInternalRoot) : BaseSGUnidenInternalAny<BaseSGUnidenInternalRoot>(parent) {
    val composition = SGComposition(this)
    val colors = SGColors(this)
    val brightness = SGBrightness(this)

    /**
     * Returns the same three subgroup instances on every call, in the order composition, colors,
     * brightness; acc is not consulted.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<BaseSGUnidenInternalAny<SGDisplay>> =
        listOf(composition, colors, brightness)

    override val name: String get() = "display"

    override fun getTitle(acc: SettingsAccessor) = "Display"

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        // The fragment lambda reads the title and key only when it runs, passing them under the
        // argument names groupKey and title.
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
