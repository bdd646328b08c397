/*
 * Declares how a configuration's entries become a list of Uri values.
 */
package uri

import android.content.Context
import android.net.Uri
import app.crash.config.CoreConfig

interface UriParser {
    fun parseUris(context: Context, configuration: CoreConfig): ArrayList<Uri>
}
