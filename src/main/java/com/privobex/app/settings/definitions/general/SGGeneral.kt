/*
 * Defines the "general" settings group: its name, its title, a GroupPref entry with an icon that
 * opens a TitledSettingsGroup screen, and the list of its ten setting definitions. Each setting is
 * created once as a field with this group as parent. getAll returns those same instances, so
 * looking a setting up by field or through the list yields the same object.
 */
package com.privobex.app.settings.definitions.general

import android.os.Bundle

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG

import app.settings.SettingsAccessor

import app.settings.screens.TitledSettingsGroup

import app.settings.groups2.GroupPref

class SGGeneral(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    override val name: String get() {
        return "general"
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "General"
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        // Each run of the lambda builds a fresh fragment with its own arguments Bundle, so no
        // fragment instance or argument set is shared between openings.
        return GroupPref(this, R.drawable.ic_icon_settings_general) {
            // Settings screen showing the entries of this group
            val groupDef: ISettingsDefinition = this
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", groupDef.key)
            bundle.putString("title", "General settings")
            fragment.setArguments(bundle)
            fragment
        }
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        // Ten entries in a fixed order; actionOnServiceStart sits directly before
        // externalAppPackageName, whose title refers to "the action above".
        return listOf(
            units,
            autoStartService,
            autoStopService,
            activatePipOnExit,
            backButtonAction,
            reportButtonAction,
            useFusionLocation,
            enableBugReporting,
            actionOnServiceStart,
            externalAppPackageName
        )
    }

    val units = SVUnits(this)
    val autoStartService = SVAutoStart(this)
    val autoStopService = SVAutoStop(this)
    val activatePipOnExit = SVActivatePipOnExit(this)
    val backButtonAction = SVBackButtonAction(this)
    val reportButtonAction = SVReportButtonAction(this)
    val useFusionLocation = SVFusionLocation(this)
    val enableBugReporting = SVEnableBugReporting(this)
    val actionOnServiceStart = SVActionOnServiceStart(this)
    val externalAppPackageName = SVExternalApp(this)
}
