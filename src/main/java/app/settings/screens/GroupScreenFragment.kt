package app.settings.screens

import android.os.Bundle
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSG

/**
 * A screen used to edit a particular instance of a [TGroupDef]
 */
abstract class GroupScreenFragment<TGroupDef : ISettingsGroupDefinition> : SettingsFragment() {
	companion object {
		private const val KEY_GROUP_KEY = "groupKey"
	}

	// Resolved from the group key stored in the fragment arguments.
	private val groupDefLazy = lazy {
		// Throws if the arguments lack the key, the key resolves to no setting, or asGroupDef
		// rejects it, so screens must be built through ScreenFactory.newInstance.
		arguments?.getString(KEY_GROUP_KEY)?.let { AppSettings.fromKey(it) }?.let(::asGroupDef)!!
	}

	/**
	 * Returns null when the definition is not the type this screen edits, which makes groupDef
	 * throw.
	 */
	abstract fun asGroupDef(value: ISettingsDefinition): TGroupDef?
	protected val groupDef: TGroupDef get() = groupDefLazy.value

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}

	abstract class ScreenFactory<TSettingsScreen : GroupScreenFragment<*>> {
		abstract fun createScreen(): TSettingsScreen
		/**
		 * Only the group key goes into the arguments, so the group is looked up again after the
		 * fragment is recreated.
		 */
		fun newInstance(groupDef: BaseSG): GroupScreenFragment<*> {
			val fragment = createScreen()

			fragment.arguments = Bundle().apply {
				this.putString(KEY_GROUP_KEY, groupDef.key)
			}

			return fragment
		}
	}
}
