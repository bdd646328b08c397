/*
 * Summarizes the camera data file for the configured source, and is enabled only when the source
 * is not TILES and sources are turned on. A FILE source resolves its chosen file. A URL source
 * looks for the downloaded file named from its address. The file's header supplies the name (not
 * shown for FILE), date, revision when non-zero, and camera count. Without a readable file, the
 * text says none are loaded.
 */
package app.settings.groups

import app.accessibility.AppAccess
import app.alerts.PrefFileLocator
import app.cameras.CameraDataDownloader
import app.cameras.ExCamReader
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource
import com.privobex.app.settings.definitions.cameras.source.SVSourceType

class CameraSourceSummary : BaseSettingPreference() {
    private val name = CameraSourceSummary::class.simpleName!!

    override fun isEnabled(acc: SettingsAccessor): Boolean {
        return AppSettings.cameras.source.type.getValue(acc) != SVSourceType.Value.TILES &&
                AppSettings.cameras.source.parent.enable.getValue(acc)
    }

    override fun prefKey(): String {
        return name
    }

    override fun summaryText(acc: SettingsAccessor): String {
        val source = AppSettings.cameras.source.getValue(acc)
        when (source) {
            is SGCamerasSource.Value.TILES -> {
                // TILES returns empty text rather than the "No cameras loaded" message.
                return ""
            }
            is SGCamerasSource.Value.FILE -> {
                source.pFile?.getFile(settingsActivity)
            }
            is SGCamerasSource.Value.URL -> {
                val locator = PrefFileLocator(AppAccess.appContext)
                locator.fileFor(CameraDataDownloader.fileNameForDataConfigUrl(source.address))
                    .let {
                        // A URL whose download file does not exist is treated as having no file.
                        if (it.exists()) it else null
                    }
            }
        }?.let { ExCamReader(it) }?.let {
            val header = it.readHeader()
            return listOfNotNull(
                if (source is SGCamerasSource.Value.FILE) null else "Name: ${header.name}",
                "Date: ${header.date}",
                when (header.revision) {
                    // Revision 0 adds no line to the summary.
                    0 -> null // ignored
                    else -> "Revision: ${header.revision}"
                },
                "Total cameras: ${header.count}"
            ).joinToString("\n")
        }

        // Reached when no file was found for FILE or URL sources.
        return "No cameras loaded"
    }
}
