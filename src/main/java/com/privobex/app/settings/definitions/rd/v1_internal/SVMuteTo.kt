/*
 * Defines the mute-to choice for SGV1Internal as a MuteState stored by constant name, defaulting
 * to MUTED_VOLUME, and migrate rewrites the older string value into that form.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.ble.MuteState
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVMuteTo(parent: SGV1Internal): BaseSVEnumString<MuteState, SGV1Internal>(parent) {
    override fun getTitle(acc: SettingsAccessor): String = "Mute to"

    override fun getListItemTitle(value: MuteState): String = when(value) {
        MuteState.MUTED_VOLUME -> "Muted volume"
        MuteState.ZERO -> "Zero"
    }

    override fun getEnumValueOf(name: String): MuteState = MuteState.valueOf(name)

    override fun getEnumValues(): Array<MuteState> = MuteState.values()

    override val defaultValue: MuteState
        get() = MuteState.MUTED_VOLUME

    override val name: String
        get() = "mute_to"

    override val legacyKeys: List<String>
        get() = listOf("v1_settings_mute_to")

    override fun migrate(ev: SettingsStore) {
        // A missing or non-String legacy value becomes the empty string, which falls to the
        // default branch.
        val legacy = (ev.get(legacyKeys.first()) as? String) ?: ""

        // The match is exact and case-sensitive, so "zero" gives ZERO while "Zero" or anything
        // else gives MUTED_VOLUME.
        when(legacy) {
            "zero" -> ev.put(MuteState.ZERO.name, key)
            else -> ev.put(MuteState.MUTED_VOLUME.name, key)
        }
    }
}
