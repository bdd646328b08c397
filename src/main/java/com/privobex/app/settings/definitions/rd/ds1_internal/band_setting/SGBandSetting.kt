/*
 * Groups the twelve band settings under one parent. Each child is built with this group as its
 * parent, and getAll hands them out as a fixed list. getWidget yields a preference that opens a
 * titled group screen keyed by this group.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import android.os.Bundle
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal
import com.privobex.app.settings.definitions.rd.ds1_internal.band_setting.ka_segmentation.SGKaSegmentation
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import app.settings.SettingsAccessor

class SGBandSetting(parent: SGDS1Internal) : BaseSG<SGDS1Internal>(parent) {
    val kNotch = SVKNotch(this)
    val kNotchDisplay = SVKNotchDisplay(this)
    val kaSensitivity = SVKaSensitivity(this)
    val kSensitivity = SVKSensitivity(this)
    val xSensitivity = SVXSensitivity(this)
    val kaBandWidth = SVKaBandWidth(this)
    val kBandWidth = SVKBandWidth(this)
    val kaSegmentation = SGKaSegmentation(this)
    val kaFilter = SVKaFilter(this)
    val kFilter = SVKFilter(this)
    val tsaFilter = SVTsaFilter(this)
    val alertPriority = SVAlertPriority(this)

    /**
     * Returns the same child instances, in this order, on every call. A new child must be both
     * declared above and added here, or it is left out of the list.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGBandSetting>> {
        return listOf(
            kNotch,
            kNotchDisplay,
            kaSensitivity,
            kSensitivity,
            xSensitivity,
            kaBandWidth,
            kBandWidth,
            kaSegmentation,
            kaFilter,
            kFilter,
            tsaFilter,
            alertPriority,
        )
    }

    override val name = "band_setting"
    override fun getTitle(acc: SettingsAccessor) = "Band setting"
    override fun getWidget(acc: SettingsAccessor): GroupPref = GroupPref(this) {
        // The title is read once from the accessor, and the string is then put into the fragment
        // arguments.
        val title = getTitle(acc)
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                // Inside the apply blocks, this refers to the Bundle, so the qualified
                // this@SGBandSetting is needed to pass the group's own key.
                putString("groupKey", this@SGBandSetting.key)
                putString("title", title)
            }
        }
    }

}
