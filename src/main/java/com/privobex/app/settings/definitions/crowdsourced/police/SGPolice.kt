/*
 * Defines the police alert settings group inside the crowdsourced group, and every child setting
 * is built with this group as its parent. getAll fixes the order of the children. The widget path
 * puts the app-level police notification setting after the first entry, then turns each entry into
 * a widget and drops those that return null. The whole group is shown only when the parent's
 * useSabre adjusted value is true or its server host is non-empty.
 */
package com.privobex.app.settings.definitions.crowdsourced.police

import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.crowdsourced.SGCrowdSourced
import com.privobex.app.settings.definitions.crowdsourced.common.ICrowdSourcedType
import com.privobex.app.settings.definitions.crowdsourced.common.SVAlertingStrategy
import com.privobex.app.settings.definitions.crowdsourced.police.distances.SGAlertDistances
import com.privobex.app.settings.definitions.crowdsourced.police.severity_algorithm.SGSeverityAlgorithm
import app.settings.SettingsAccessor

class SGPolice(parent: SGCrowdSourced) : BaseSG<SGCrowdSourced>(parent), ICrowdSourcedType {
    override val enable = SVEnablePolice(this)
    val alertOpposite = SVAlertOpposite(this)
    val groupAlerts = SVGroupAlerts(this)
    val alertingStrategy = SVAlertingStrategy(this, listOf("police_severity_strategy"))
    val distances = SGAlertDistances(this)
    val severityAlgorithm = SGSeverityAlgorithm(this)
    val fadeout = SVFadeoutInterval(this)

    override val name: String
        get() = "police"

    override fun getTitle(acc: SettingsAccessor) = "Police alerts settings"

    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<out ICrowdSourcedType>> = listOf(
        enable,
        alertOpposite,
        groupAlerts,
        alertingStrategy,
        distances,
        severityAlgorithm,
        fadeout
    )

    // The police notification setting is shown right after the enable switch
    private fun getAllForWidgets(acc: SettingsAccessor): List<BaseSettingsDefinition<out ISettingsGroupDefinition>> {
        val actual = getAll(acc)
        // take(1) and drop(1) rely on enable staying first in getAll, so reordering getAll moves
        // the notification entry too. For example, [enable, alertOpposite, …] becomes [enable,
        // notifications.police, alertOpposite, …].
        return actual.take(1) + AppSettings.notifications.police + actual.drop(1)
    }

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        // Either condition alone makes the group visible, and the || skips reading serverHost when
        // useSabre is already true.
        return parent.useSabre.getAdjustedValue(acc) ||
                parent.serverHost.getValue(acc).isNotEmpty()
    }

    /**
     * mapNotNull leaves out any definition whose getWidget returns null, so the category can hold
     * fewer items than getAllForWidgets returns.
     */
    override fun getWidget(acc: SettingsAccessor) = CategoryWidget(
        this, title = getTitle(acc), items = getAllForWidgets(acc).mapNotNull { it.getWidget(acc) })

}
