/*
 * Defines an on/off setting, true by default, for entering picture-in-picture when the user leaves
 * the app; its current name and legacy key are both "enable_pip". Below Oreo it returns no widget
 * and reports that no migration is needed. Because && short-circuits, the base class's migration
 * check runs only on Oreo and later.
 */
package com.privobex.app.settings.definitions.general

import com.privobex.app.settings.definitions.common.BaseSVSwitch

import app.settings.SettingsAccessor

import app.settings.api.SettingWidget

import app.alerts.BuildFlags

class SVActivatePipOnExit(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
    override val name: String get() {
        return "enable_pip"
    }

    override val legacyKeys: List<String> get() {
        return listOf("enable_pip")
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Activate PIP on home / tasks button press or application switch."
    }

    override val summary: String get() {
        return "Picture-in-picture (PIP) is a small overlay above other applications. " +
                "Note that this preference may cause undesirable side effects when used with Android Auto."
    }

    override fun getWidget(acc: SettingsAccessor): SettingWidget? {
        return if (BuildFlags.isOreoOrLater) super.getWidget(acc) else null
    }

    override val defaultValue get() = true

    override fun checkMigrationNeeded(acc: SettingsAccessor, allowOverwrite: Boolean): Boolean {
        return BuildFlags.isOreoOrLater && super.checkMigrationNeeded(acc, allowOverwrite)
    }
}
