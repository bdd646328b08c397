/*
 * Groups the six aircraft filtering settings under the parent aircraft group and shows them as one
 * category. The group is visible only while the parent's enable setting is on. Its widget gathers
 * the non-null widget of each child, in the order getAll lists them.
 */
package com.privobex.app.settings.definitions.aircraft.filtering

import app.settings.SettingsAccessor
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.aircraft.SGAircraft
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV

internal class SGAircraftFiltering(parent: SGAircraft)
    : BaseSG<SGAircraft>(parent) {
    override val name: String = "filtering"

    val threats = SVThreatsToShow(this)
    val categories = SVCategoriesToShow(this)
    val sensitivity = SVSensitivity(this)

    val showUnknown = SVShowUnknown(this)
    val showForeign = SVShowForeign(this)
    val showGrounded = SVShowGrounded(this)

    /**
     * The order of this list sets the order of the items in the category widget.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSV<out Any, out Any, SGAircraftFiltering>> =
        listOf(
            threats, categories, sensitivity,
            showUnknown, showForeign, showGrounded
        )

    override fun getTitle(acc: SettingsAccessor) =
        "Aircraft filtering settings"

    override fun getIsVisible(acc: SettingsAccessor) =
        parent.enable.getValue(acc)

    // Groups the widgets of all child settings that provide one
    override fun getWidget(acc: SettingsAccessor) =
        CategoryWidget(
            this,
            title = getTitle(acc),
            items = getAll(acc).mapNotNull { it.getWidget(acc) }
        )
}
