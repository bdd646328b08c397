/*
 * Stores the chosen volume normalization level for text-to-speech output as an enum name string,
 * with BASIC as the default.
 */
package com.privobex.app.settings.definitions.sound.tts_sound

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor

class SVTtsNormalization(parent: SGTtsSound) : BaseSVEnumString<SVTtsNormalization.Value, SGTtsSound>(parent) {
    enum class Value {
        NONE,
        BASIC,
        AGGRESSIVE,
    }

    override val name: String = "normalization"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Volume normalization"
    }

    override fun getListItemTitle(value: Value): String = when (value) {
        Value.NONE -> "Disable"
        Value.BASIC -> "Basic"
        // Only this label warns of possible distortion.
        Value.AGGRESSIVE -> "Aggressive (may distort sound)"
    }

    override val defaultValue: Value get() = Value.BASIC

    override fun getEnumValues() = Value.entries.toTypedArray()
    /**
     * valueOf throws IllegalArgumentException for a stored name that matches no entry.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
}
