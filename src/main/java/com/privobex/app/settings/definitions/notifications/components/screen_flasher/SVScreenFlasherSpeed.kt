package com.privobex.app.settings.definitions.notifications.components.screen_flasher

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVScreenFlasherSpeed(parent: BaseSGScreenFlasher<*>) : BaseSVEnumString<SVScreenFlasherSpeed.Value, BaseSGScreenFlasher<*>>(parent) {

    override val name: String get() = "speed"
    override fun getTitle(acc: SettingsAccessor): String = "Flashing speed"
    override val defaultValue: Value get() = Value.NORMAL
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)

    override fun getListItemTitle(value: Value): String = when (value) {
        Value.FASTEST -> "Fastest"
        Value.FAST -> "Fast"
        Value.NORMAL -> "Normal"
    }

    /**
     * The flasher maps the ordinals to flash and pause lengths, fastest first.
     */
    enum class Value {
        FASTEST,
        FAST,
        NORMAL
    }
}
