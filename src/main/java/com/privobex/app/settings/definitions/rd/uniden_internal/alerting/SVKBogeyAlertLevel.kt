/*
 * Defines the K bogey alert level as a seek bar setting that has a device storage slot only on R9
 * detectors. The value goes to and from the device unchanged, and the summary and description both
 * show it as a plain number.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor
import seekbar.SettingRange

class SVKBogeyAlertLevel(parent: SGAlerting) : BaseSVSeekBarWithHelper(parent), IQuamemexInternalValue {
    override fun getTitle(acc: SettingsAccessor): String = "K bogey alert level"

    override val helper: SettingRange = SettingRange(1, 5, 1)

    // R4 and R8 detectors have no storage slot for this setting
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
        UnidenDetectorType.R9 -> 157
    }
    override val defaultValue: Int = 2

    override fun getSummary(acc: SettingsAccessor, value: Int): String = "Level: $value"

    override fun getValueDescription(acc: SettingsAccessor, value: Int): String = value.toString()

    /**
     * No scaling is applied, so level 3 is written as 3 and read back as 3.
     */
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int = value

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = dValue

    override val name: String
        get() = "volume"
}
