/*
 * Groups the eleven colour settings of the display under one "colors" group and opens them on a
 * titled settings screen. Each child is built here with this group as its parent and reads the
 * detector type in its own constructor.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.display.SGDisplay

class SGColors(parent: SGDisplay) : BaseSGUnidenInternalAny<SGDisplay>(parent) {
    /**
     * These initializers pass this to each child, and each child's storage index reads
     * parent.unidenDetectorType, so that value must be ready before these lines run.
     */
    val background = SVBackgroundColor(this)
    val xBand = SVXBandColor(this)
    val xBandArrow = SVXBandArrowColor(this)
    val kBand = SVKBandColor(this)
    val kBandArrow = SVKBandArrowColor(this)
    val kaBand = SVKaBandColor(this)
    val kaBandArrow = SVKaBandArrowColor(this)
    val mrcd = SVMrcdColor(this)
    val mrcdArrow = SVMrcdArrowColor(this)
    val gatso = SVGatsoColor(this)
    val gatsoArrow = SVGatsoArrowColor(this)

    override fun getAllUnfiltered(acc: SettingsAccessor): List<BaseSVQuamemexSelectInternalValue<out Enum<*>, SGColors>> {
        // The returned list keeps this order: background first, then each item followed by its
        // arrow variant.
        return listOf(
            background,
            xBand,
            xBandArrow,
            kBand,
            kBandArrow,
            kaBand,
            kaBandArrow,
            mrcd,
            mrcdArrow,
            gatso,
            gatsoArrow,
        )
    }

    override val name: String
        get() = "colors"

    override fun getTitle(acc: SettingsAccessor): String = "Colors"

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        // The lambda builds a new TitledSettingsGroup each time it is called and passes it the
        // group key and the title read at that moment as fragment arguments.
        return GroupPref(this) {
            val title = getTitle(acc)
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.setArguments(bundle)
            fragment
        }
    }
}
