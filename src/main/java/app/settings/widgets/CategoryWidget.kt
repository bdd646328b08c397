/*
 * Builds a titled preference category whose children come from a list of nested widgets, and
 * passes each lifecycle call on to them. create makes only the empty category, keyed by key or
 * else by the group definition's key. setup fills it: for each child widget it creates that
 * widget's preferences, adds them to the category, then lets the widget set them up. update finds
 * the category again by the same key, refreshes its visibility and then updates the children.
 */
package app.settings.widgets

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.ISettingsGroupDefinition

class CategoryWidget(
  val groupDefinition: ISettingsGroupDefinition? = null,
  val key: String? = null,
  val title: String,
  val items: List<SettingWidget>,
) : SettingWidget {
  init {
    // Both create and update derive the category key from key first and then from groupDefinition,
    // so at least one of them is required.
    if (groupDefinition == null && key == null) {
      throw Exception("groupDef or key must be set")
    }
  }

  override fun create(
    activity: SettingsActivity,
    acc: SettingsAccessor,
  ): List<PreferenceCategory> {
    val cat = PreferenceCategory(activity)
    cat.key = key ?: groupDefinition!!.key
    cat.isSingleLineTitle = false
    return listOf(cat)
  }

  override fun setup(
    activity: SettingsActivity,
    acc: SettingsAccessor,
    prefs: List<Preference>,
  ) {
    // setup expects the first element to be the single category returned by create.
    val cat = prefs.first() as PreferenceCategory
    cat.title = title
    // Without a group definition the category is always shown.
    cat.isVisible = groupDefinition?.getIsVisible(acc) ?: true
    // Children keep the order of the group's own list (no child sets an order value of its own).
    cat.isOrderingAsAdded = true

    for (item in items) {
      val widgets = item.create(activity, acc)
      for (pref in widgets) {
        try {
          cat.addPreference(pref)
        } catch (ex: ClassCastException) {
          // a stored value of the wrong type: drop it and add the preference again
          val settings = SettingsStore.getInstance()
          settings.remove(pref.key)
          cat.addPreference(pref)
        }
      }
      // Each child is set up only after its preferences are attached to the category.
      item.setup(activity, acc, widgets)
    }
  }

  override fun update(
    acc: SettingsAccessor,
    screen: SettingsFragment,
  ) {
    val key = key ?: groupDefinition!!.key
    // If the category is not on this screen, the children are not updated either.
    val cat = screen.findPreference<PreferenceCategory>(key) ?: return
    cat.isVisible = groupDefinition?.getIsVisible(acc) ?: true

    for (item in items) {
      item.update(acc, screen)
    }
  }

  override fun shutdown(
    acc: SettingsAccessor,
    screen: SettingsFragment,
  ) = items.forEach { it.shutdown(acc, screen) }

  override fun onDisplayPreferenceDialog(
    screen: SettingsFragment,
    acc: SettingsAccessor,
    pref: Preference,
  ): Boolean {
    for (item in items) {
      // The first child that handles the dialog ends the search.
      if (item.onDisplayPreferenceDialog(screen, acc, pref))
        return true
    }

    return false
  }
}
