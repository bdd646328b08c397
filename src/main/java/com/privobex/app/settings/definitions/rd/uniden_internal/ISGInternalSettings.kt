/*
 * Contract for groups that copy detector-side values from remoteData into the local store ev.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import app.settings.SettingsAccessor
import app.settings.SettingsStore

interface ISGInternalSettings {
    fun copyRemoteSettings(ev: SettingsStore, remoteData: SettingsAccessor)
}
