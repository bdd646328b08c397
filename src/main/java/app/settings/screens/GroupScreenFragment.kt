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
		// Throws if the arguments lack the key, the key resolves to no setting, or safeAsGroupDef
		// rejects it, so screens must be built through ScreenFactory.newInstance.
		arguments?.getString(KEY_GROUP_KEY)?.let { AppSettings.fromKey(it) }?.let(::safeAsGroupDef)!!
	}

	/**
	 * Returns null when the definition is not the type this screen edits, which makes groupDef
	 * throw.
	 */
	abstract fun safeAsGroupDef(value: ISettingsDefinition): TGroupDef?
	val groupDef: TGroupDef get() = groupDefLazy.value

	/**
	 * The factory that builds this screen, for screens that name theirs.
	 */
	open val factory: ScreenFactory<*>? get() = null

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}

	/**
	 * Drops what this screen keeps between builds. Screens with their own cache clear it after
	 * calling this.
	 */
	open fun reset() {
		cache.clear()
	}

	/**
	 * Builds one kind of screen. [TSettingsScreen] names what the factory is for: the screen class
	 * or the group type its screens edit.
	 */
	abstract class ScreenFactory<TSettingsScreen> {
		abstract fun createScreen(): GroupScreenFragment<*>
		/**
		 * Only the group key goes into the arguments, so the group is looked up again after the
		 * fragment is recreated.
		 */
		fun newInstance(groupDef: BaseSG<*>): GroupScreenFragment<*> {
			val fragment = createScreen()

			fragment.arguments = Bundle().apply {
				this.putString(KEY_GROUP_KEY, groupDef.key)
			}

			return fragment
		}
	}
}
