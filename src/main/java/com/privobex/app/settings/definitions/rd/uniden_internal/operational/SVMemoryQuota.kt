/*
 * Describes a selectable split of device memory between user marks and mute memory, offered as 31
 * enum choices. Titles, descriptions and name lookup all derive from the Value constants, and the
 * device index follows the parent's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVMemoryQuota(
    parent: SGOperational
) : BaseSVQuamemexSelectInternalValue<SVMemoryQuota.Value, SGOperational>(parent) {

    /**
     * Each constant names a user-marks / mute-memory pair that sums to 2000, stepping by 50 from
     * 1750/250 down to 250/1750. The titles in getListItemTitle repeat these numbers, so any
     * change here must be mirrored there.
     */
    enum class Value {
        UM_MM_1750_250,
        UM_MM_1700_300,
        UM_MM_1650_350,
        UM_MM_1600_400,
        UM_MM_1550_450,
        UM_MM_1500_500,
        UM_MM_1450_550,
        UM_MM_1400_600,
        UM_MM_1350_650,
        UM_MM_1300_700,
        UM_MM_1250_750,
        UM_MM_1200_800,
        UM_MM_1150_850,
        UM_MM_1100_900,
        UM_MM_1050_950,
        UM_MM_1000_1000,
        UM_MM_950_1050,
        UM_MM_900_1100,
        UM_MM_850_1150,
        UM_MM_800_1200,
        UM_MM_750_1250,
        UM_MM_700_1300,
        UM_MM_650_1350,
        UM_MM_600_1400,
        UM_MM_550_1450,
        UM_MM_500_1500,
        UM_MM_450_1550,
        UM_MM_400_1600,
        UM_MM_350_1650,
        UM_MM_300_1700,
        UM_MM_250_1750,
    }

    override val name: String get() = "memory_quota"
    override fun getTitle(acc: SettingsAccessor) = "Memory quota"

    /**
     * Read from the parent during construction and kept for the instance's lifetime.
     */
    override val deviceStorageIdx: Int = when(parent.unidenDetectorType) {
            UnidenDetectorType.R8 -> 100
            UnidenDetectorType.R4 -> 90
        }
    /**
     * The default is the even split, which is the sixteenth of the 31 constants and sits in the
     * middle of the list.
     */
    override val defaultValue: Value get() = Value.UM_MM_1000_1000
    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no constant, so
     * renaming a constant makes its old name fail here.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()
    /**
     * This is an exhaustive when with no else branch, so adding a constant without a title here
     * fails compilation.
     */
    override fun getListItemTitle(value: Value) = when(value) {
        Value.UM_MM_1750_250 -> "User marks: 1750 / Mute mem: 250"
        Value.UM_MM_1700_300 -> "User marks: 1700 / Mute mem: 300"
        Value.UM_MM_1650_350 -> "User marks: 1650 / Mute mem: 350"
        Value.UM_MM_1600_400 -> "User marks: 1600 / Mute mem: 400"
        Value.UM_MM_1550_450 -> "User marks: 1550 / Mute mem: 450"
        Value.UM_MM_1500_500 -> "User marks: 1500 / Mute mem: 500"
        Value.UM_MM_1450_550 -> "User marks: 1450 / Mute mem: 550"
        Value.UM_MM_1400_600 -> "User marks: 1400 / Mute mem: 600"
        Value.UM_MM_1350_650 -> "User marks: 1350 / Mute mem: 650"
        Value.UM_MM_1300_700 -> "User marks: 1300 / Mute mem: 700"
        Value.UM_MM_1250_750 -> "User marks: 1250 / Mute mem: 750"
        Value.UM_MM_1200_800 -> "User marks: 1200 / Mute mem: 800"
        Value.UM_MM_1150_850 -> "User marks: 1150 / Mute mem: 850"
        Value.UM_MM_1100_900 -> "User marks: 1100 / Mute mem: 900"
        Value.UM_MM_1050_950 -> "User marks: 1050 / Mute mem: 950"
        Value.UM_MM_1000_1000 -> "User marks: 1000 / Mute mem: 1000"
        Value.UM_MM_950_1050 -> "User marks: 950 / Mute mem: 1050"
        Value.UM_MM_900_1100 -> "User marks: 900 / Mute mem: 1100"
        Value.UM_MM_850_1150 -> "User marks: 850 / Mute mem: 1150"
        Value.UM_MM_800_1200 -> "User marks: 800 / Mute mem: 1200"
        Value.UM_MM_750_1250 -> "User marks: 750 / Mute mem: 1250"
        Value.UM_MM_700_1300 -> "User marks: 700 / Mute mem: 1300"
        Value.UM_MM_650_1350 -> "User marks: 650 / Mute mem: 1350"
        Value.UM_MM_600_1400 -> "User marks: 600 / Mute mem: 1400"
        Value.UM_MM_550_1450 -> "User marks: 550 / Mute mem: 1450"
        Value.UM_MM_500_1500 -> "User marks: 500 / Mute mem: 1500"
        Value.UM_MM_450_1550 -> "User marks: 450 / Mute mem: 1550"
        Value.UM_MM_400_1600 -> "User marks: 400 / Mute mem: 1600"
        Value.UM_MM_350_1650 -> "User marks: 350 / Mute mem: 1650"
        Value.UM_MM_300_1700 -> "User marks: 300 / Mute mem: 1700"
        Value.UM_MM_250_1750 -> "User marks: 250 / Mute mem: 1750"
    }
    /**
     * Example: UM_MM_1650_350 loses its prefix to give "1650_350", then becomes "1650 / 350".
     * Unlike the list title, this description carries no labels.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        // just remove prefix and replace underscore with slash
        return value.name.removePrefix("UM_MM_").replace("_", " / ")
    }
}
