/*
 * Handles a preference click by opening a TitledSettingsGroup fragment for HazardsPage.hazardTypes
 * in the SettingsActivity, passing the group's key and a fixed title as fragment arguments.
 */
package app.tasks3

import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.ISettingsDefinition
import android.os.Bundle
import app.settings.groups2.HazardsPage
import app.settings.screens.TitledSettingsGroup

/**
 * Click listener taking the activity and the hazards page.
 */
class ChainedListener(private val first: Any, private val second: Any):
		Preference.OnPreferenceClickListener{
	override fun onPreferenceClick(preference: Preference): Boolean{
		val activity = this.first as SettingsActivity
		val page = this.second as HazardsPage

		val groupDef: ISettingsDefinition = HazardsPage.hazardTypes
		val fragment = TitledSettingsGroup()
		val bundle = Bundle()
		bundle.putString("groupKey", groupDef.key)
		bundle.putString("title", "Choose hazards types to get alerted on")
		fragment.arguments = bundle
		activity.setFragment(fragment)
		// Returning true reports the click as handled.
		return true
	}
}
