/*
 * Builds the risk estimation screen as one "cat_main" category that opens with four fixed summary
 * rows and then lists the risk score settings.
 */
package app.settings.screens

import com.privobex.app.R
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.AppSettings
import app.settings.groups.SummaryPreference
import app.settings.widgets.CategoryWidget

class RiskScoreScreen : SettingsFragment() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		// The summary rows always come before the settings, and settings whose getWidget returns
		// null are left out.
		return listOf(CategoryWidget(
			key = "cat_main",
			title = "Risk estimation settings",
			items = listOf(
				SummaryPreference(R.string.pref_section_risk_score_summ_1),
				SummaryPreference(R.string.pref_section_risk_score_summ_2),
				SummaryPreference(R.string.pref_section_risk_score_summ_3),
				SummaryPreference(R.string.pref_section_risk_score_summ_4),
			) + AppSettings.riskScore.getAll(acc).mapNotNull { it.getWidget(acc) },
		))
	}

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}
}
