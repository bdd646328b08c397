/*
 * Defines one K block filter, regular or user, as a group of four values: mode, direction, min and
 * max. On R9 it works out a base storage index that the child values offset from. Its widget opens
 * a GroupSettingsFragment for the group and shows the current min–max range as the summary.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering.blocks

import android.os.Bundle
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor
import fragments.GroupSettingsFragment
import widgets.SettingWidget

class SGOneBlockFilter(
    parent: SGBlockFilters,
    val blockNumber: Int,
    val isUser: Boolean,
    defaultRange: ClosedRange<Double>,
) : BaseSGUnidenInternalAny<SGBlockFilters>(parent) {
    // Each block takes four device storage slots; user blocks start after the regular ones
    val baseDeviceStorageIdx : Int? = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> null
        // Regular filter 3 gets (3-1)*4+123 = 131, using slots 131 to 134. User filter 1 starts at
        // 135, and user filter 5 at (5-1)*4+135 = 151.
        UnidenDetectorType.R9 -> (blockNumber - 1) * 4 + if (isUser) 135 else 123
    }
    override val name: String get() = "${if (isUser) "user" else "regular"}_$blockNumber"

    override fun getTitle(acc: SettingsAccessor) = when (isUser) {
        true -> "User K block filter #$blockNumber"
        false -> "K block filter #$blockNumber"
    }

    /**
     * The anonymous subclass adds a summary. It reads min and max through acc each time it is
     * asked, so it shows the stored values rather than the defaults.
     */
    override fun getWidget(acc: SettingsAccessor) : SettingWidget = object : SettingWidget(this, null, {
        val title = this@SGOneBlockFilter.getTitle(acc)
        val fragment = GroupSettingsFragment()
        val bundle = Bundle()
        bundle.putString("groupKey", this@SGOneBlockFilter.key)
        bundle.putString("title", title)
        fragment.setArguments(bundle)
        fragment
    }) {
        // Each bound is formatted to three decimals using the default locale. For example, 24.197
        // and 24.201 give "24.197 - 24.201".
        override fun getSummary(acc: SettingsAccessor) ="%.3f - %.3f".format(
            min.getValue(acc),
            max.getValue(acc),
        )
    }

    /**
     * These are built after baseDeviceStorageIdx is set. SVDirection reads that index in its own
     * initializer, so declaring these above it would let the children see it before it holds a
     * value.
     */
    val mode = SVMode(this)
    val direction = SVDirection(this)
    val min = SVMin(this, defaultRange.start)
    val max = SVMax(this, defaultRange.endInclusive)

    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<*, *>> = listOf(
        mode, direction, min, max,
    )
}
