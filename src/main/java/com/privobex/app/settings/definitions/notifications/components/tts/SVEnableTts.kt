/*
 * Switch setting named "enable" for voice announcements. Its default comes from the owning SGTts
 * (its defaultEnable), and its title names the parent's titleHint.
 */
package com.privobex.app.settings.definitions.notifications.components.tts

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableTts(
    parent: SGTts<*>,
    override val defaultValue: Boolean = true,
) : BaseSVSwitch<SGTts<*>>(parent) {

    override val name: String get() {
        return "enable"
    }

    // Same setting stored under the older "/sound/" path
    override val legacyKeys: List<String>
        get() {
            // A key that does not contain "/notifications/" comes back unchanged, so the legacy
            // key then equals the current key.
            return listOfNotNull(key.replace("/notifications/", "/sound/"))
        }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Enable voice announcements for ${parent.titleHint} alerts"
    }
}
