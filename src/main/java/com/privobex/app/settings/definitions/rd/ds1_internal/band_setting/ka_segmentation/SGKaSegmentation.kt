/*
 * Builds a settings group of nine Ka segment switches under the band group. It opens them on their
 * own titled screen. Each switch takes its name and storage slot from its segment number.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting.ka_segmentation

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.ds1_internal.band_setting.SGBandSetting

class SGKaSegmentation(parent: SGBandSetting) : BaseSG<SGBandSetting>(parent) {
    override val name: String = "ka_segs"
    override fun getTitle(acc: SettingsAccessor): String  = "Ka segment settings"

    override fun getAll(acc: SettingsAccessor) = segments
    /**
     * Numbers run 1 through 9, so the nine segments take storage slots 17 to 25 and names "1" to
     * "9".
     */
    val segments = (1..9).map { SVKaSegment(this, it) }

    /**
     * The widget creates a TitledSettingsGroup and passes this group's key and title as Bundle
     * arguments under groupKey and title.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this) {
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", key)
                putString("title", getTitle(acc))
            }
        }
    }
}
