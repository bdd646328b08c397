/*
 * Groups nine device settings under the name "unit" and exposes them both as a list and as a
 * screen. Each setting is created with this group as its parent. getAll hands those same instances
 * out in a fixed order. getWidget builds a TitledSettingsGroup fragment whose arguments carry this
 * group's key and title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import android.os.Bundle

import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal

class SGUnit(parent: SGDS1Internal) : BaseSG<SGDS1Internal>(parent) {
    val region = SVRegion(this)
    val gmt = SVGmt(this)
    val dst = SVDst(this)
    val timeFormat = SVTimeFormat(this)
    val unit = SVUnit(this)
    val autoPowerOff = SVAutoPowerOff(this)
    val autoMute = SVAutoMute(this)
    val autoMuteStart = SVAutoMuteStart(this)
    val autoMuteVolume = SVAutoMuteVolume(this)

    override val name = "unit"

    /**
     * Ignores acc and returns the same field instances on every call. The list order is the order
     * callers receive, and the blank line only separates the region and time-zone settings from
     * the rest.
     */
    override fun getAll(acc: SettingsAccessor): List<ISettingsValueDefinition<*, *>> = listOf(
        region,
        gmt,
        dst,

        timeFormat,
        unit,
        autoPowerOff,
        autoMute, autoMuteStart, autoMuteVolume,
    )

    override fun getTitle(acc: SettingsAccessor): String {
        return "Unit"
    }

    override fun getWidget(acc: SettingsAccessor) = GroupPref(this) {
        val title = this.getTitle(acc)
        val group = TitledSettingsGroup()
        // The group screen reads its key and title from the fragment arguments
        val args = Bundle()
        args.putString("groupKey", this.key)
        args.putString("title", title)
        group.arguments = args
        group
    }
}
