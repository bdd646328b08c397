/*
 * Defines the K-verifier enable switch, which is on by default, keeps its older prefixed key in
 * legacyKeys and describes its value as Yes or No.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVKVerifierEnabled(parent: SGV1Internal) :
    BaseSVSwitch<SGV1Internal>(parent) {
    override val legacyKeys: List<String> = listOf("v1_settings_k_verifier_enabled")
    /**
     * This key differs from the K-band switch's "enable_k" only by its suffix.
     */
    override val name: String = "enable_k_verifier"
    override fun getTitle(acc: SettingsAccessor): String = "K-verifier enabled"

    override val defaultValue: Boolean = true

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String {
        return if (value) "Yes" else "No"
    }
}
