/*
 * Treats several widgets as one by joining their preferences on create and passing setup, update,
 * shutdown and dialog calls on to each widget in order. create must run before setup, because
 * setup pairs each widget with the list that widget created, stored in created, and ignores the
 * flattened list it is given.
 */
package app.settings.widgets

import androidx.preference.Preference
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsAccessor

class CompositeWidget(
  val widgets: List<SettingWidget>,
) : SettingWidget {
  /**
   * One list per widget, in the same order as widgets; reading it before create throws
   * UninitializedPropertyAccessException.
   */
  lateinit var created: List<List<Preference>>

  override fun create(
    activity: SettingsActivity,
    acc: SettingsAccessor,
  ): List<Preference> {
    val created = widgets.map { it.create(activity, acc) }
    this.created = created
    return created.flatten()
  }

  override fun setup(
    activity: SettingsActivity,
    acc: SettingsAccessor,
    prefs: List<Preference>,
  ) {
    widgets.zip(created).forEach { (widget, prefs) ->
      widget.setup(activity, acc, prefs)
    }
  }

  override fun update(
    acc: SettingsAccessor,
    screen: SettingsFragment,
  ) {
    widgets.forEach { it.update(acc, screen) }
  }

  override fun shutdown(
    acc: SettingsAccessor,
    screen: SettingsFragment,
  ) {
    widgets.forEach { it.shutdown(acc, screen) }
  }

  /**
   * any stops at the first widget returning true; otherwise the interface's default decides.
   */
  override fun onDisplayPreferenceDialog(
    screen: SettingsFragment,
    acc: SettingsAccessor,
    preference: Preference,
  ): Boolean =
    widgets.any { it.onDisplayPreferenceDialog(screen, acc, preference) } ||
      super.onDisplayPreferenceDialog(screen, acc, preference)
}
