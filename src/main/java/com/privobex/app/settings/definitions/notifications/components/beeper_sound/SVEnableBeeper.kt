package com.privobex.app.settings.definitions.notifications.components.beeper_sound

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableBeeper(parent: SGBeeper<*>, override val defaultValue: Boolean = true): BaseSVSwitch<SGBeeper<*>>(parent) {
    override val name: String
        get() = "enable"
    /**
     * Also reads an older key derived with key.replace("/notifications/", "/sound/"). If that returns
     * null, there is no legacy key.
     */
    override val legacyKeys: List<String>
        get() = listOfNotNull(key.replace("/notifications/", "/sound/"))

    override fun getTitle(acc: SettingsAccessor) = "Enable beeper for ${parent.titleHint} alerts"
}
