/*
 * Defines a per-profile on/off switch, off by default. Its visibility and title follow the
 * connection type read from AppSettings.rd, so it shows only once a connection type is chosen, and
 * it names that type.
 */
package com.privobex.app.settings.definitions.profiles

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.SVConnectionType
import app.settings.SettingsAccessor

class SVPushDetectorSettings(parent: SGOneProfile) : BaseSVSwitch<SGOneProfile>(parent) {
    override val name: String = "push_ds1"

    override val defaultValue: Boolean = false

    /**
     * Hidden while the connection type is NONE, so the empty title below is never shown.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return AppSettings.rd.connectionType.getValue(acc).let { it != SVConnectionType.Value.NONE }
    }

    override fun getTitle(acc: SettingsAccessor): String {
        // This when has no else branch, so it must cover every connection type value, and adding a
        // value needs a new title branch here.
        return when (AppSettings.rd.connectionType.getValue(acc)) {
            SVConnectionType.Value.NONE -> ""
            SVConnectionType.Value.V1G2 -> "Push V1 internal settings on activation"
            SVConnectionType.Value.DS1 -> "Push DS1 internal settings on activation"
            SVConnectionType.Value.R4 -> "Push R4 internal settings on activation"
            SVConnectionType.Value.R8 -> "Push R8 internal settings on activation"
        }
    }

}
