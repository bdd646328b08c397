/*
 * Screen that lists the license agreement button and the privacy policy page under one category.
 */
package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.groups2.PrivacyPolicyPage
import app.settings.widgets.CategoryWidget

class LicensesPage : SettingsFragment() {
    override fun getCategories(acc: SettingsStore): List<SettingWidget> {
        return listOf(
            CategoryWidget(
                key = "cat_main",
                title = "Licenses and agreements", items = listOf(
                    EulaButton(this),
                    PrivacyPolicyPage(),
                )
            )
        )
    }

}
