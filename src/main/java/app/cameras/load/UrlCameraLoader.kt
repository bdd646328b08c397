/*
 * Emits cameras for a URL source from the file kept for its address. The file is found by name
 * through PrefFileLocator and read with ExCamReader and TileCameraReader. If the file does not
 * exist, an empty list is emitted.
 */
package app.cameras.load

import app.accessibility.AppAccess
import app.cameras.CameraDataDownloader
import app.cameras.ExCamReader
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource
import com.privobex.app.utils.Coord
import app.alerts.PrefFileLocator

class UrlCameraLoader(context: WorkerService) : CameraSourceLoader<SGCamerasSource.Value.URL>() {
    override val radius = 500.0
    override val step = 30.0
    override fun selectSource(src: SGCamerasSource.Value) = src as? SGCamerasSource.Value.URL

    // File name is computed via CameraDataDownloader.fileNameForDataConfigUrl

    override fun collectCameras(position: Coord) {
        // With no URL source selected, nothing is emitted at all.
        val src = source() ?: return

        val prefName = src.address
        val pref = PrefFileLocator(AppAccess.appContext)
            .fileFor(CameraDataDownloader.fileNameForDataConfigUrl(prefName))

        val reader = if (!pref.exists()) null else ExCamReader(pref)
        val cameras = if (reader == null) emptyList() else
            TileCameraReader.loadCameras(reader, position)

        emit(cameras)
    }
}
