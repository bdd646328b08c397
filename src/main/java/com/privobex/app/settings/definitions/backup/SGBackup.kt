/*
 * Defines the backup settings group, which holds only the backup keys value. Its widget is a group
 * entry with a backup icon that supplies BackupScreen as its fragment.
 */
package com.privobex.app.settings.definitions.backup

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import app.settings.groups2.GroupPref
import app.settings.SettingsAccessor
import app.settings.screens.BackupScreen

class SGBackup(parent: AppSettings) : BaseSG<AppSettings>(parent) {
	override val name: String get() = "backup"
	/**
	 * Both flags are turned off for this group, unlike the base default it overrides.
	 */
	override val supportsProfile: Boolean get() = false
	override val supportsBackup: Boolean get() = false

	override fun getTitle(acc: SettingsAccessor): String {
		return "Settings backup and sharing"
	}

	val keys = SVBackupKeys(this)

	override fun getAll(acc: SettingsAccessor) = listOf(keys)

	override fun getWidget(acc: SettingsAccessor): GroupPref {
		// makeFragment is a lambda, so a new BackupScreen is built each time it is called rather
		// than once here.
		return GroupPref(
			groupDef = this,
			iconResId = R.drawable.ic_backup,
			makeFragment = { BackupScreen() }
		)
	}
}
