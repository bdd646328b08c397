/*
 * Base for on/off internal values shown as switches, sent to the device as 1 for on and 0 for off.
 * Reading back, only 1 means on; any other device number, such as 2 or -1, reads as off.
 */
package com.privobex.app.settings.definitions.rd.quamemex_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

abstract class BaseSVQuamemexOnOffInternalValue<TParent : ISettingsGroupDefinition>(parent: TParent) :
    BaseSVSwitch<TParent>(parent),
    IQuamemexInternalValue<Boolean, Boolean> {
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Boolean): Int =
        if (value) 1 else 0

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Boolean =
        dValue == 1

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
        if (value) "On" else "Off"
}
