/*
 * An on/off setting for the POI pass chime, kept in device slot 94 on R4 and 12 on R8, off by
 * default; storage and conversion come from the base class.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

import app.settings.SettingsAccessor

class SVPoiPasschime(parent: SGAlerting) : BaseSVQuamemexOnOffInternalValue<SGAlerting>(parent)
{
    override val deviceStorageIdx = when (parent.unidenDetectorType)
        {
            UnidenDetectorType.R4 -> 94
            UnidenDetectorType.R8 -> 12
        }

    override val name: String
        get() = "poi_passchime"

    override fun getTitle(acc: SettingsAccessor) = "POI Passchime"

    override val defaultValue = false // Disabled
}
