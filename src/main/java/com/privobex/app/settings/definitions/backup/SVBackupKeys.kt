/*
 * Stores a pair of backup keys as one JSON string setting. prefValueToValue decodes the stored
 * text, and valueToPrefValue encodes it back. migrate builds the pair from two older string
 * entries. A null Value is the default and is stored as an empty string, which decodes back to
 * null.
 */
package com.privobex.app.settings.definitions.backup

import com.privobex.app.settings.definitions.common.BaseSVString
import java.util.concurrent.CancellationException
import app.settings.callbacks.JsonCodec
import kotlinx.serialization.Serializable
import app.settings.groups.BackupKeysPreferences
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.support.AppUtils

class SVBackupKeys(parent: SGBackup) : BaseSVString<SVBackupKeys.Value?, SGBackup>(parent) {
	@Serializable
	data class Value(val primary: String, val sharing: String)

	override val name: String get() = "keys"
	override val defaultValue: Value? get() = null
	override val legacyKeys: List<String> get() = listOf("storage_update_key", "storage_sharing_key")

	override fun getTitle(acc: SettingsAccessor): String? = null

	override fun prefValueToValue(value: String?): Value? {
		// Null, empty or blank text returns null before any parsing.
		if (value.isNullOrBlank()) return null

		// Cancellation is passed on, any other failure is logged
		return try {
			JsonCodec.instance().decodeFromString(Value.serializer(), value)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Throwable) {
			// Malformed text gives null, the same as an absent value, so a corrupt entry reads as
			// no keys.
			AppUtils.logErrorWithCause(this, "Failed to load pref value", e)
			null
		}
	}

	override fun valueToPrefValue(value: Value?): String {
		// For example, null becomes an empty string, and Value("a", "b") becomes its JSON object
		// text.
		return value?.let {
			JsonCodec.instance().encodeToString(Value.serializer(), it)
		}.orEmpty()
	}

	// Both legacy keys must be present to migrate
	override fun migrate(ev: SettingsStore) {
		// The first legacy key supplies primary and the second supplies sharing. A missing or
		// non-string entry ends migration with nothing written.
		val primaryKey = ev.get(this.legacyKeys[0]) as? String ?: return
		val sharingKey = ev.get(this.legacyKeys[1]) as? String ?: return
		putValue(ev, Value(primaryKey, sharingKey))
	}

	override fun getWidget(acc: SettingsAccessor): BackupKeysPreferences {
		return BackupKeysPreferences(this)
	}

	override fun getValueDescription(acc: SettingsAccessor, value: Value?): Nothing? = null
}
