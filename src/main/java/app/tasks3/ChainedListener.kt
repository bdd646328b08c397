package app.tasks3

import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.ISettingsDefinition
import android.os.Bundle
import app.settings.groups2.HazardsPage
import app.settings.screens.TitledSettingsGroup
import provider.DeathNodeColoringScheme
import provider.Outcome

/**
 * The role depends on construction: both fields are callbacks when used as a callback, and the
 * activity and hazards page when used as a click listener.
 */
class ChainedListener(private val first: Any, private val second: Any):
		DeathNodeColoringScheme.Callback,
		Preference.OnPreferenceClickListener{
	override fun handle(result: Outcome){
		val firstCallback = this.first as DeathNodeColoringScheme.Callback
		val secondCallback = this.second as DeathNodeColoringScheme.Callback
		// Both callbacks get the same outcome, the first one always before the second.
		firstCallback.handle(result)
		secondCallback.handle(result)
	}

	override fun onPreferenceClick(preference: Preference): Boolean{
		val activity = this.first as SettingsActivity
		val page = this.second as HazardsPage

		val groupDef: ISettingsDefinition = page.groupDefinition()
		val fragment = TitledSettingsGroup()
		val bundle = Bundle()
		// The fragment reads its group key and title from these arguments.
		bundle.putString("groupKey", groupDef.key)
		bundle.putString("title", "Choose hazards types to get alerted on")
		fragment.arguments = bundle
		activity.setFragment(fragment)
		// Returning true marks the click as handled.
		return true
	}
}
