/*
 * Custom K sensitivity slider at device index 13, with range, default and percent summary
 * inherited from BaseSVSensitivity.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import app.settings.SettingsAccessor

class SVKSensitivity(parent: SGBandSetting) : BaseSVSensitivity(parent) {

    override val name = "k_sens"

    override fun getTitle(acc: SettingsAccessor) = "Custom K sensitivity"

    override val deviceStorageIdx = 13
}
