/*
 * A three-way alert priority choice, kept in device slot 46 on R4 and 48 on R8, defaulting to
 * MRCD/Ka. The base class gets the choices through getEnumValues, and it turns stored names back
 * into choices through getEnumValueOf.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

import app.settings.SettingsAccessor

class SVPriority(parent: SGAlerting) : BaseSVQuamemexSelectInternalValue<SVPriority.Value, SGAlerting>(parent)
{
    override val deviceStorageIdx = when (parent.unidenDetectorType)
        {
            UnidenDetectorType.R4 -> 46
            UnidenDetectorType.R8 -> 48
        }

    enum class Value
    {
        SIGNAL,
        KA_MRCD,
        MRCD_KA
    }

    override val name: String
        get() = "priority"

    override fun getEnumValues() = Value.values()

    override fun getTitle(acc: SettingsAccessor) = "Alerts priority"

    override fun getListItemTitle(value: Value) =
        when (value)
        {
            Value.SIGNAL -> "Signal priority"
            Value.KA_MRCD -> "Ka/MRCD priority"
            Value.MRCD_KA -> "MRCD/Ka priority"
        }

    /**
     * The summary drops the word priority, so KA_MRCD shows as "Ka/MRCD".
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value) = getListItemTitle(value).removeSuffix(" priority")

    /**
     * valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override val defaultValue : Value get() = Value.MRCD_KA
}
