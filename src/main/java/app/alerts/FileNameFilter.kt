package app.alerts

import java.io.File

// Higher-order function [(File) -> Boolean] for filtering files based on names of the file
class FileNameFilter(
	val fileNames: Set<String>
) : (File) -> Boolean {
	/**
	 * Matches the bare file name exactly, ignoring the path.
	 */
	override fun invoke(file: File): Boolean {
		return fileNames.contains(file.name)
	}
}
