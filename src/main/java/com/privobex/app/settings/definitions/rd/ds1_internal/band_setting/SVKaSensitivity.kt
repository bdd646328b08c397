/*
 * Custom Ka sensitivity slider at device index 12, one below the K slider's 13, with range,
 * default and summary inherited from BaseSVSensitivity.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import app.settings.SettingsAccessor

class SVKaSensitivity(parent: SGBandSetting) : BaseSVSensitivity(parent) {

    override val name = "ka_sens"

    override fun getTitle(acc: SettingsAccessor) = "Custom Ka sensitivity"

    override val deviceStorageIdx = 12
}
