/*
 * Base for screens that edit one notification method group. getCategories reads groupDef and
 * builds one category listing each member setting's widget, followed by whatever the subclass's
 * extraWidgets adds.
 */
package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import app.settings.widgets.CategoryWidget

abstract class NotificationMethodScreen<TGroupDef : BaseSGNotificationMethod<*>> : GroupScreenFragment<TGroupDef>() {

	/**
	 * Subclasses override this to append items after the group's own widgets; the default adds
	 * none.
	 */
	protected open fun extraWidgets(): List<SettingWidget> = emptyList()
	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		val group = groupDef
		// The title is the group title with titleHint in parentheses, so title "A" and hint "B"
		// give "A (B)".
		val category = CategoryWidget(
			key = "cat_main",
			title = group.getTitle(acc) + " (" + group.titleHint + ")",
			items = group.getAll(acc)
				.mapNotNull { it.getWidget(acc) } +
					extraWidgets() + emptyList<SettingWidget>(),
		)

		return listOf(category)
	}

	private val widgetCache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}
	override fun clearCache() {
		widgetCache.clear()
	}
}
