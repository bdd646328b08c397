/*
 * Defines the risk score settings group, holding the enable switch and the variant choice, shown
 * as a group preference that opens the risk score screen.
 */
package com.privobex.app.settings.definitions.risk_score

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.RiskScoreScreen

class SGRiskScore(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    val enable = SVEnableRiskScore(this)
    val variant = SVVariant(this)

    override val name get() = "risk_score"

    override fun getTitle(acc: SettingsAccessor) = "Risk estimation"

    /**
     * Only these two values are listed, and the variant reads the enable switch to decide its
     * visibility.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(enable, variant)

    override fun getWidget(acc: SettingsAccessor) =
        GroupPref(this, R.drawable.ic_dice) {
            RiskScoreScreen()
        }
}
