package com.privobex.app.settings.definitions.notifications.components.bogey_sound

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVEnableBogey(
    parent: SGBogey<*>,
    override val defaultValue: Boolean = true,
) : BaseSVSwitch<SGBogey<*>>(parent) {

    // Older versions stored this switch under the notifications path instead of the sound path
    override val legacyKeys: List<String>
        get() = listOfNotNull(
            key.replace("/notifications/", "/sound/"),
        )

    override val name: String = "enable"

    /**
     * The parent's title hint names the alert kind this switch applies to.
     */
    override fun getTitle(acc: SettingsAccessor): String = "Enable bogey tone for ${parent.titleHint} alerts"
}
