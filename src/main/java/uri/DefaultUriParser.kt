/*
 * Converts each configured attachment string into a Uri and keeps the configuration order.
 */
package uri

import android.content.Context
import android.net.Uri
import app.crash.config.CoreConfig
import org.acra.ACRA

class DefaultUriParser : UriParser {
    override fun parseUris(context: Context, configuration: CoreConfig): ArrayList<Uri> {
        return ArrayList<Uri>().apply {
            configuration.attachmentUris.forEach { uri ->
                val parsedUri = try {
                    Uri.parse(uri)
                } catch (e: Exception) {
                    ACRA.log.e(ACRA.LOG_TAG, "Failed to parse Uri $uri", e)
                    null
                }

                if (parsedUri != null) {
                    add(parsedUri)
                }
            }
        }
    }
}
