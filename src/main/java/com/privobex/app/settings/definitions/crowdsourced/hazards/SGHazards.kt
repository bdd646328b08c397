/*
 * Groups the hazard alert settings under the crowdsourced group: an enable switch, hazard types, a
 * same-street switch and a distance group. The group is visible only when the parent's adjusted
 * useSabre value is true or its server host is non-empty. getWidget builds a category from getAll,
 * inserts the shared hazards notification setting after the first entry, and drops definitions
 * whose widget is null.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards

import app.settings.SettingsAccessor
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.settings.definitions.crowdsourced.SGCrowdSourced
import com.privobex.app.settings.definitions.crowdsourced.common.ICrowdSourcedType
import com.privobex.app.settings.definitions.crowdsourced.hazards.types.SGHazardsTypes

class SGHazards(parent: SGCrowdSourced) : BaseSG<SGCrowdSourced>(parent), ICrowdSourcedType {

    override val enable = SVEnableHazards(this)

    val types = SGHazardsTypes(this)

    val sameStreetOnly = SVSameStreetOnly(this)

    /**
     * The group gets the key "distance", a default of 1000.0, and a factory that builds an
     * SVHazardAlertDistance from the group and a unit.
     */
    val distance = SGDistance(this, "distance", 1000.0) { parent, um ->
        SVHazardAlertDistance(parent, um)
    }

    /**
     * The order matters: getAllForWidgets assumes enable comes first when it places the
     * notification entry.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGHazards>> = listOf(
        enable,
        types,
        sameStreetOnly,
        distance
    )

    override val name = "hazards"

    override fun getTitle(acc:SettingsAccessor) = "Hazards alerts settings"

    override fun getIsVisible(acc:SettingsAccessor): Boolean {
        return parent.useSabre.getAdjustedValue(acc) || parent.serverHost.getValue(acc).isNotEmpty()
    }

    // The hazards notification setting is shown right after the enable switch
    private fun getAllForWidgets(acc:SettingsAccessor) = getAll(acc).let { all ->
        all.take(1) +
                listOf(AppSettings.notifications.hazards) +
                all.drop(1)
    }

    override fun getWidget(acc:SettingsAccessor): CategoryWidget {

        return CategoryWidget(
            this,
            title = getTitle(acc),
            items = getAllForWidgets(acc).mapNotNull { it.getWidget(acc) }
        )
    }
}
