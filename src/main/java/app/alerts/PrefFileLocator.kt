/*
 * Resolves files inside a pref_files folder under the app's files directory, created on first
 * access, and builds file names from an MD5 digest.
 */
package app.alerts

import android.content.Context
import java.io.File
import java.security.MessageDigest

class PrefFileLocator(private val context: Context) {
    val directory: File by lazy {
        val dir = File(context.filesDir, "pref_files")
        dir.mkdirs()
        dir
    }

    fun fileFor(name: String): File = File(directory, name)

    companion object FileNameHasher {
        fun hashName(hashContents: ByteArray): String {
            val digest = MessageDigest.getInstance("MD5").digest(hashContents)
            // Each byte becomes two lowercase hex digits, giving 32 characters.
            return "preference_user_file_" + digest.joinToString(transform = { "%02x".format(it) })
        }
    }
}
