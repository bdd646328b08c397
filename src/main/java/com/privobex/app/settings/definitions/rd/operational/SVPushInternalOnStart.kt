/*
 * Declares an off-by-default switch for pushing internal settings on start, tied to the legacy key
 * v1AutoPushSettings.
 */
package com.privobex.app.settings.definitions.rd.operational

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVPushInternalOnStart(parent: SGOperational) : BaseSVSwitch<SGOperational>(parent) {
    override val name = "push_internal_on_start"

    override fun getTitle(acc: SettingsAccessor) = "Push internal settings on start"

    override val defaultValue = false

    override val legacyKeys get() = listOf("v1AutoPushSettings")
}
