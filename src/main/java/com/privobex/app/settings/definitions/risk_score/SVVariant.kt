/*
 * Stores the risk score variant as an enum name string, with a choice list and short descriptions
 * for both variants, and shows it only while the risk score is enabled.
 */
package com.privobex.app.settings.definitions.risk_score

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.risk.index.RiskVariant

class SVVariant(parent: SGRiskScore) : BaseSVEnumString<RiskVariant, SGRiskScore>(parent) {
    override val legacyKeys get() = listOf("risk_map_variant")

    override fun getIsVisible(acc: SettingsAccessor) = parent.enable.getValue(acc)

    override val name get() = "variant"

    override fun getTitle(acc: SettingsAccessor) = "Risk score variant"

    /**
     * Converts the old string under the single legacy key: "s25" becomes S25, while any other
     * string, a missing value or a non-string becomes S10, and the enum name is then written under
     * this setting's key.
     */
    override fun migrate(ev: SettingsStore) {
        val value = ev.get(legacyKeys.first()) as? String ?: "s10"
        ev.put(
            if (value == "s25") {
                RiskVariant.S25
            } else {
                RiskVariant.S10
            }.name,
            key
        )
    }

    override val defaultValue get() = RiskVariant.S10
    override fun getEnumValueOf(name: String) = RiskVariant.valueOf(name)
    override fun getEnumValues() = RiskVariant.values()

    override fun getListItemTitle(value: RiskVariant) = when (value) {
        RiskVariant.S10 -> "10-score (easier to interpret)"
        RiskVariant.S25 -> "25-score (more granularity)"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: RiskVariant) = when (value) {
        RiskVariant.S10 -> "10-score"
        RiskVariant.S25 -> "25-score"
    }
}
