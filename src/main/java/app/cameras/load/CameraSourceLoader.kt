package app.cameras.load

import app.alerts.handlers.ServiceLifecycle
import app.altelio.DriverInfoProvider
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.support.GeoMath
import com.privobex.app.events.types.cameras.CamerasDataEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource
import com.privobex.app.support.excam.CameraInfo
import com.privobex.app.utils.Coord

/**
 * Base of the camera sources (server tiles, a user file, a downloaded file). While its source is
 * the selected one, every [step] metres the driver moves it collects the cameras around the driver
 * through [collectCameras], which hands them to [emit]. The last emitted list is kept in [cameras]
 * and announced with a CamerasDataEvent.
 */
abstract class CameraSourceLoader<T : SGCamerasSource.Value> : BaseSubscriber(), ServiceLifecycle {
    /** Kilometres around the driver whose cameras are kept. */
    abstract val radius: Double

    /** Metres the driver moves before the cameras are collected again. */
    abstract val step: Double

    /** The source as this loader's kind, or null when another kind is selected. */
    abstract fun selectSource(src: SGCamerasSource.Value): T?

    abstract fun collectCameras(position: Coord)

    /** Where the cameras were last collected; null until the first collection. */
    private var collectedAt: Coord? = null

    fun source(): T? = selectSource(AppSettings.cameras.source.value)

    fun emit(cameras: List<CameraInfo>) {
        val position = collectedAt
        Companion.cameras = if (position == null) cameras
        else cameras.filter { GeoMath.distanceBetween(it.position, position) <= radius * 1000.0 }
        CamerasDataEvent().submit()
    }

    override fun start() = subscribe()

    override fun destroy() = unsubscribe()

    override fun getSlots(): List<ReceiverSlot> =
        listOf(ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.LOW))

    override fun handle(event: Event) {
        if (event !is DriverInfoChangeEvent) return logUnprocessed(event)
        val position = DriverInfoProvider.current()?.position ?: return
        // Another source selected: collect at once when this one is picked again.
        if (source() == null) {
            collectedAt = null
            return
        }
        val last = collectedAt
        if (last != null && GeoMath.distanceBetween(last, position) < step) return
        collectedAt = position
        collectCameras(position)
    }

    companion object {
        /** The cameras the selected source emitted last. */
        @Volatile
        var cameras: List<CameraInfo> = emptyList()
            private set
    }
}
