/*
 * Defines a sensitivity setting in the band group that reuses BaseSVSensitivity, supplying only
 * slot 14, a name and a title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import app.settings.SettingsAccessor

class SVXSensitivity(parent: SGBandSetting) : BaseSVSensitivity(parent) {
    override val deviceStorageIdx = 14
    override val name: String = "x_sens"
    override fun getTitle(acc: SettingsAccessor) = "Custom X sensitivity"
}
