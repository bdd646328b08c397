/*
 * Groups the preset choice and the custom definition into one inlined settings group with no
 * title, and turns them into a PoliceSeverityAlgorithm. getValue reads the preset first and reads
 * the definition only for CUSTOM. The widget stacks both child widgets in one composite, with the
 * preset above the definition.
 */
package com.privobex.app.settings.definitions.crowdsourced.police.severity_algorithm

import app.settings.SettingsAccessor
import app.settings.widgets.CompositeWidget
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSVString
import com.privobex.app.settings.definitions.crowdsourced.police.SGPolice
import com.privobex.app.utils.PoliceSeverityAlgorithm

class SGSeverityAlgorithm(parent: SGPolice) : BaseSG<SGPolice>(parent) {
    override val name = "sev_algorithm"
    override fun getTitle(acc: SettingsAccessor): String? = null

    override val isInlined = true

    val preset = SVSeverityPreset(this)
    val definition = SVSeverityDefinition(this)

    /**
     * The order of this list matches the widget order, with the preset before the definition.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSVString<*, SGSeverityAlgorithm>> =
        listOf(preset, definition)

    /**
     * For CUSTOM, a null definition (missing, or not exactly five integers) falls back to five
     * ones, the same weights as EVEN.
     */
    fun getValue(acc: SettingsAccessor) = when (preset.getValue(acc)) {
        SVSeverityPreset.Value.EVEN -> PoliceSeverityAlgorithm.EVEN
        SVSeverityPreset.Value.UNIFORM -> PoliceSeverityAlgorithm.UNIFORM
        SVSeverityPreset.Value.EXPONENTIAL -> PoliceSeverityAlgorithm.EXPONENTIAL
        SVSeverityPreset.Value.FIBONACCI -> PoliceSeverityAlgorithm.FIBONACCI
        SVSeverityPreset.Value.CUSTOM ->
            PoliceSeverityAlgorithm.CUSTOM(definition.getValue(acc) ?: listOf(1, 1, 1, 1, 1))
    }

    override fun getWidget(acc: SettingsAccessor) = CompositeWidget(
        listOf(
            preset.getWidget(acc),
            definition.getWidget(acc)
        )
    )
}
