package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.profiles.SGOneProfile
import android.widget.Toast
import app.settings.SettingsStore
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import app.settings.widgets.CategoryWidget

class SettingsPackGroup: GroupScreenFragment<SGOneProfile>(), IDestroyCache {

    override val factory get() = Factory

    override val cache = mutableMapOf<Int, Any>()

    override fun reset() {
        super.reset()
        clearCache()
    }

    /**
     * Definition widgets come first, then the pack buttons in fixed order, and SummaryItem is
     * always last.
     */
    override fun getCategories(acc: SettingsStore): List<CategoryWidget> {
        // A missing group definition leaves only the buttons and the summary.
        var items = groupDef?.getAll(acc)?.mapNotNull { it.getWidget(acc) }
            ?: listOf()
        // Each entry is given this screen rather than the definition.
        items = items + listOf(
            LoadPackButton(this),
            StorePackButton(this),
            AllowAllButton(this),
            DisallowAllButton(this),

            ClearPackButton(this),
            DeletePackButton(this),

            SummaryItem(this),
        )
        return listOf(CategoryWidget(key = "cat_main", title = "Edit settings pack", items = items))
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): SGOneProfile? {
        return value as? SGOneProfile
    }

    /** Loads every value stored in pack [profileId] into the live settings. */
    fun loadProfile(activity: SettingsActivity, profileId: Int) = LoadPackLambda(activity, profileId, this).invoke()

    /** Stores the current values of the settings this pack allows into pack [profileId]. */
    fun storeProfile(activity: SettingsActivity, profileId: Int) {
        activity.settingsEv.saveGroupValues(profileId, AppSettings)
        refresh(activity.settingsEv, false)
        Toast.makeText(activity, "Settings pack updated", Toast.LENGTH_SHORT).show()
    }

    /** Blocks every setting from pack [profileId], dropping what it stores. */
    fun resetProfile(activity: SettingsActivity, profileId: Int) = ResetPackLambda(activity, profileId, this).invoke()

    /** Drops the values this pack stores; blocked settings stay blocked. */
    fun clearProfile(activity: SettingsActivity) = ClearPackLambda(this, activity).invoke()

    /** Deletes this pack and leaves its screen. */
    fun deleteProfile(activity: SettingsActivity) = DeletePackLambda(this, activity).invoke()

    object Factory: ScreenFactory<SGOneProfile>() {
        override fun createScreen(): GroupScreenFragment<SGOneProfile> {
            return SettingsPackGroup()
        }
    }
}
