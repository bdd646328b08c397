/*
 * A switch, on by default, whose value SVAutoLockoutHits and SVAutoLockoutDeletionMisses read to
 * decide their visibility. It has no legacy keys.
 */
package com.privobex.app.settings.definitions.rd.lockouts

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableAutoLockouts(parent: SGLockouts) : BaseSVSwitch<SGLockouts>(parent) {
    override val name: String = "enable_auto_lockouts"

    override fun getTitle(acc: SettingsAccessor): String = "Enable automatic lockouts"

    override val defaultValue: Boolean = true

    override val legacyKeys = listOf<String>()
}
