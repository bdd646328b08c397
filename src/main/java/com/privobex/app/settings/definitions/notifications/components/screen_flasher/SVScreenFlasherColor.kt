package com.privobex.app.settings.definitions.notifications.components.screen_flasher

import android.graphics.Color
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVScreenFlasherColor(parent: BaseSGScreenFlasher<*>) : BaseSVEnumString<SVScreenFlasherColor.Value, BaseSGScreenFlasher<*>>(parent) {

    override val name: String get() = "color"
    override fun getTitle(acc: SettingsAccessor): String = "Flash colour"
    override val defaultValue: Value get() = parent.defaultColor
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)

    override fun getListItemTitle(value: Value): String =
        value.name.lowercase().replaceFirstChar { it.uppercase() }

    /**
     * Stored by name, so renaming a constant makes saved values read back as the default.
     */
    enum class Value {
        RED,
        YELLOW,
        GREEN,
        CYAN,
        BLUE,
        MAGENTA
    }
}

/**
 * The colour the flasher view paints, as 0xAARRGGBB.
 */
fun SVScreenFlasherColor.Value.getColorValue(): Int = when (this) {
    SVScreenFlasherColor.Value.RED -> Color.RED
    SVScreenFlasherColor.Value.YELLOW -> Color.YELLOW
    SVScreenFlasherColor.Value.GREEN -> Color.GREEN
    SVScreenFlasherColor.Value.CYAN -> Color.CYAN
    SVScreenFlasherColor.Value.BLUE -> Color.BLUE
    SVScreenFlasherColor.Value.MAGENTA -> Color.MAGENTA
}
