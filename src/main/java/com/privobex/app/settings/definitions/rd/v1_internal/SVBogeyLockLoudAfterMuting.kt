/*
 * Defines the switch for loud bogey lock after muting, which is on by default and keeps its older
 * prefixed key.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVBogeyLockLoudAfterMuting(parent: SGV1Internal) :
    BaseSVSwitch<SGV1Internal>(parent) {
    /**
     * The longer prefixed key is kept separate from the shorter name.
     */
    override val legacyKeys: List<String> = listOf("v1_settings_bogey_lock_loud_after_muting")
    override val name: String = "bogey_lock_loud"
    override fun getTitle(acc: SettingsAccessor): String = "Bogey lock loud after muting"

    override val defaultValue: Boolean = true

    /**
     * Returns "Yes" for true and "No" for false.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String {
        return if (value) "Yes" else "No"
    }
}
