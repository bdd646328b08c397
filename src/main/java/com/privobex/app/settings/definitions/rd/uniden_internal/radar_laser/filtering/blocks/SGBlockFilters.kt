package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering.blocks

import android.os.Bundle
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering.SGFiltering
import app.settings.SettingsAccessor
import fragments.GroupSettingsFragment
import widgets.SettingWidget

class SGBlockFilters(parent: SGFiltering) : BaseSGUnidenInternalAny<SGFiltering>(parent) {
    override val name: String get() = "blocks"

    override fun getTitle(acc: SettingsAccessor) = "Block filters"

    /**
     * On R4 and R8 the whole group is hidden. The children still exist there, but their storage
     * indices are null or -1.
     */
    override fun getIsVisible(acc: SettingsAccessor) = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> false
        UnidenDetectorType.R9 -> true
    }

    /**
     * Regular filters get distinct default ranges. Each range's start and end become the child's
     * min and max defaults.
     */
    val regular1 = SGOneBlockFilter(this, 1, isUser = false, 24.197..24.201)
    val regular2 = SGOneBlockFilter(this, 2, isUser = false, 24.166..24.170)
    val regular3 = SGOneBlockFilter(this, 3, isUser = false, 24.121..24.124)

    /**
     * All user filters start with the same single-point range, so min and max both default to
     * 23.9.
     */
    val user1 = SGOneBlockFilter(this, 1, isUser = true, 23.9..23.9)
    val user2 = SGOneBlockFilter(this, 2, isUser = true, 23.9..23.9)
    val user3 = SGOneBlockFilter(this, 3, isUser = true, 23.9..23.9)
    val user4 = SGOneBlockFilter(this, 4, isUser = true, 23.9..23.9)
    val user5 = SGOneBlockFilter(this, 5, isUser = true, 23.9..23.9)

    /**
     * This fixes the display order: regular filters first, then user filters, each in numeric
     * order.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor) = listOf(
        regular1, regular2, regular3, user1, user2, user3, user4, user5,
    )

    /**
     * The lambda builds the fragment from this group's key and title. The title is read from acc
     * when the lambda runs, not when the widget is created.
     */
    override fun getWidget(acc: SettingsAccessor) : SettingWidget = SettingWidget(this, null) {
        val title = getTitle(acc)
        val fragment = GroupSettingsFragment()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", title)
        fragment.setArguments(bundle)
        fragment
    }
}
