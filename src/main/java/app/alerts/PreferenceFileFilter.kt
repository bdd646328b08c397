package app.alerts

import java.io.File

// Higher-order function [(File) -> Boolean] for filtering user preference files
object PreferenceFileFilter : (File) -> Boolean {
	/**
	 * True only for file names with this exact prefix.
	 */
	override fun invoke(file: File): Boolean = file.name.startsWith("preference_user_file_")
}
