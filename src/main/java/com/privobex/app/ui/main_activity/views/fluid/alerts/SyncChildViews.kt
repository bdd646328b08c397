package com.privobex.app.ui.main_activity.views.fluid.alerts

import android.view.View
import android.view.ViewGroup
import app.alert.ui.AlertBound
import com.privobex.app.support.alerts.Alert

/**
 * Brings the alert item children of this group in line with [items]: the alerts passing [filter]
 * keep or get one child each, in list order. A child whose alert is still listed is rebound with
 * [bind], a new alert gets a child from [create], and a child whose alert left the list is handed
 * to [remove] (which animates it out and lets it leave the group itself).
 */
fun ViewGroup.syncChildViews(
    items: List<Alert>,
    filter: (Alert) -> Boolean,
    bind: (AlertBound, Alert) -> Unit,
    create: (Alert) -> View,
    remove: (ViewGroup, View) -> Unit,
) {
    val listed = items.filter(filter)
    val listedIds = listed.map { it.id }.toSet()
    val children = (0 until childCount).map { getChildAt(it) }

    for (child in children) {
        val bound = child as? AlertBound ?: continue
        if (bound.alertId !in listedIds) {
            remove(this, child)
        }
    }

    listed.forEachIndexed { index, alert ->
        val existing = children.firstOrNull { (it as? AlertBound)?.alertId == alert.id }
        if (existing != null) {
            bind(existing as AlertBound, alert)
        } else {
            addView(create(alert), index.coerceAtMost(childCount))
        }
    }
}
