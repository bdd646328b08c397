/*
 * A per-pack on/off switch stored under the name "indrive", on by default, for putting a shortcut
 * to this pack in the in-drive menu.
 */
package com.privobex.app.settings.definitions.profiles

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVAddToInDrive(parent: SGOneProfile): BaseSVSwitch<SGOneProfile>(parent) {
    override val name: String
        get() = "indrive"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Add shortcut to this pack to in-drive menu"
    }

    override val defaultValue get() = true
}
