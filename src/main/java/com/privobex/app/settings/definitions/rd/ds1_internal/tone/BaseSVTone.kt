/*
 * Defines tone settings whose shown value is an integer from allowedValues, stored in preferences
 * as its decimal text and on the device as a zero-based integer. Each device conversion shifts the
 * value by one, so shown 3 becomes device 2 and back. The widget is a list built by makeItemsList,
 * with one item per allowed value.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor
import app.settings.binding.ListPrefDef
import com.privobex.app.settings.definitions.common.BaseSVString
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

abstract class BaseSVTone(parent: SGTone) : BaseSVString<Int, SGTone>(parent), IQuamemexInternalValue<String, Int> {
    open val allowedValues = 1..10

    override fun valueToPrefValue(value: Int) = value.toString()

    // Device values are zero-based, shown values start at 1
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) = value - 1

    /**
     * Missing or non-numeric stored text falls back to defaultValue instead of failing.
     */
    override fun prefValueToValue(value: String?): Int = value?.toIntOrNull() ?: defaultValue
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) = dValue + 1

    override fun getValueDescription(acc: SettingsAccessor, value: Int) = value.toString()

    fun makeItemsList(acc: SettingsAccessor) = buildList {
        for (v in allowedValues)
            // The item value is the bare number and the label adds the title, for example "Laser
            // tone: 4".
            add(ListPrefDef.Item(v.toString(), "${getTitle(acc)}: $v"))
    }

    override fun getWidget(acc: SettingsAccessor) = ListPrefDef(
        this,
        makeItemsList(acc))
}
