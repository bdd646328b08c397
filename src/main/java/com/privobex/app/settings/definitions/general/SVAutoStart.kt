/*
 * Defines the on/off setting, off by default, for starting the service automatically, stored under
 * "autostart" and migrated from "auto_start_service"; the switch behaviour comes from
 * BaseSVSwitch.
 */
package com.privobex.app.settings.definitions.general

import com.privobex.app.settings.definitions.common.BaseSVSwitch

import app.settings.SettingsAccessor

class SVAutoStart(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
    override val name: String get() {
        return "autostart"
    }

    override val legacyKeys: List<String> get() {
        return listOf("auto_start_service")
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Start service automatically"
    }

    override val summary: String get() {
        return "Only works when permissions are granted and either crowd-source server is set or SABRE is available"
    }

    override val defaultValue get() = false
}
