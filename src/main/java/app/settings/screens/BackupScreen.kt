package app.settings.screens

import app.settings.SettingsStore
import app.settings.actions.CreateBackupAction
import app.settings.actions.LoadSharedAction
import app.settings.actions.ReplaceSettingsAction
import app.settings.actions.RestoreBackupAction
import app.settings.actions.UpdateBackupAction
import app.settings.api.SettingWidget
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.AppSettings

/**
 * The backup group's screen: the current backup keys, then the backup and sharing actions.
 */
class BackupScreen : SettingsFragment() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		val group = AppSettings.backup
		return listOf(
			CategoryWidget(
				key = "cat_main",
				title = group.getTitle(acc),
				items = group.getAll(acc).mapNotNull { it.getWidget(acc) } + listOf(
					CreateBackupAction(),
					UpdateBackupAction(),
					RestoreBackupAction(),
					ReplaceSettingsAction(),
					LoadSharedAction(),
				)
			)
		)
	}
}
