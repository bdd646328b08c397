/*
 * Emits cameras read from a FILE source's file. ExCamReader wraps the file, and TileCameraReader
 * supplies the cameras of the tiles around the position. A missing file emits an empty list.
 */
package app.cameras.load

import android.content.Context
import app.cameras.ExCamReader
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource
import com.privobex.app.utils.Coord

class FileCameraLoader(
    context: WorkerService,
) : CameraSourceLoader<SGCamerasSource.Value.FILE>() {
    private val context: Context = context

    override val radius = 500.0
    override val step = 30.0
    override fun selectSource(src: SGCamerasSource.Value) = src as? SGCamerasSource.Value.FILE

    override fun collectCameras(position: Coord) {
        // With no FILE source selected, nothing is emitted at all, not even an empty list.
        val src = source() ?: return
        val pref = src.pFile

        val reader = pref?.getFile(context)?.let { ExCamReader(it) }
        val cams = if (reader == null) emptyList() else
            TileCameraReader.loadCameras(reader, position)

        emit(cams)
    }
}
