package com.privobex.app.settings.definitions.notifications.components.screen_flasher

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableScreenFlasher(parent: BaseSGScreenFlasher<*>) : BaseSVSwitch<BaseSGScreenFlasher<*>>(parent) {
    override val name: String = "enable"
    override fun getTitle(acc: SettingsAccessor): String = "Flash the screen for ${parent.titleHint} alerts"
    override val defaultValue: Boolean get() = false
}
