/*
 * Holds the eight user preference settings under the DS1 internal group and exposes them as one
 * titled screen entry. Each setting is built once with this group as its parent. The widget
 * creates a TitledSettingsGroup fragment whose arguments carry this group's key and title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal

class SGUserPref(parent: SGDS1Internal) : BaseSG<SGDS1Internal>(parent) {

    override val name: String
        get() = "user_pref"

    override fun getTitle(acc: SettingsAccessor) = "User preference"

    val mode = SVMode(this)
    val autoSpeedSetting = SVAutoSpeedSetting(this)
    val voice = SVVoice(this)
    val kaFrequencyVoice = SVKaFrequencyVoice(this)
    val frequencyDisplay = SVFrequencyDisplay(this)
    val kxLowSpeedMute = SVKxLowSpeedMute(this)
    val mrcdLowSpeedMute = SVMrcdLowSpeedMute(this)
    val overSpeedWarning = SVOverSpeedWarning(this)

    /**
     * Builds a new list in declaration order on every call; acc is not used, so the list does not
     * depend on current values.
     */
    override fun getAll(acc: SettingsAccessor): List<ISettingsValueDefinition<*, *>> {
        return listOf(
            mode,
            autoSpeedSetting,
            voice,
            kaFrequencyVoice,
            frequencyDisplay,
            kxLowSpeedMute,
            mrcdLowSpeedMute,
            overSpeedWarning,
        )
    }

    /**
     * The key and title are passed through the fragment's Bundle arguments, not its constructor.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this) {
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", key)
                putString("title", getTitle(acc))
            }
        }
    }
}
