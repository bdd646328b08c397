/*
 * Marks a child dismissed and updates its height. The child must be an AlertItemView, or the cast
 * throws.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import app.alert.ui.AlertItemView
import android.view.View
import android.view.ViewGroup

object LayoutRefresher : (ViewGroup, View) -> Unit {
    override fun invoke(parent: ViewGroup, view: View) {
        val alertItemView = view as AlertItemView
        alertItemView.dismissed = true
        alertItemView.updateHeight()
    }
}
