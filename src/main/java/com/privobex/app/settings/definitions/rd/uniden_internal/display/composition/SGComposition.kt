/*
 * Groups the five composition settings of the display section under the name "composition" with
 * the title "Composition". Each child is built with this group as its parent, and each child's
 * storage index reads the detector type from that parent. getAllUnfiltered returns the children in
 * the listed order, and getWidget wraps a TitledSettingsGroup fragment for the group.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.composition

import android.os.Bundle

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.display.SGDisplay
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

class SGComposition(parent: SGDisplay) : BaseSGUnidenInternalAny<SGDisplay>(parent) {
    val displayMode = SVDisplayMode(this)
    val alertDisplayMode = SVAlertDisplayMode(this)

    val scanIcon = SVScanIcon(this)
    val leftDisplay = SVLeftDisplay(this)
    val allThreadDisplay = SVAllThreatDisplay(this)

    /**
     * The position of each entry sets its place in the returned list; a field left out of this
     * list is still constructed but is not returned.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<out Any, out Any>> = listOf(
        displayMode,

        alertDisplayMode,

        scanIcon,
        leftDisplay,
        allThreadDisplay,
    )

    override val name: String get() = "composition"
    override fun getTitle(acc: SettingsAccessor): String = "Composition"

    // The fragment is created lazily and receives the group key and title as arguments
    override fun getWidget(acc: SettingsAccessor): GroupPref = GroupPref(this) {
        // The title is read each time the lambda runs, not when the widget is created.
        val title = getTitle(acc)
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", key)
                putString("title", title)
            }
        }
    }
}
