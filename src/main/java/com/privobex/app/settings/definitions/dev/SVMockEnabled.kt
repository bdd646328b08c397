/*
 * One switch per mocked source, off by default; its title joins "Mock" with the name, such as
 * "Mock aircraft".
 */
package com.privobex.app.settings.definitions.dev

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVMockEnabled(parent: SGDev, override val name: String) : BaseSVSwitch<SGDev>(parent) {
    override val defaultValue = false
    override fun getTitle(acc: SettingsAccessor) = "Mock $name"
}
