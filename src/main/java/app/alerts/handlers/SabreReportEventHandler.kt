package app.alerts.handlers

import android.os.SystemClock

import com.privobex.app.events.types.sabre.ConfirmSabreReportRequestEvent
import com.privobex.app.events.types.sabre.DiscardSabreReportRequestEvent
import com.privobex.app.events.types.sabre.SubmitSabreReportRequestEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.utils.SabreConfirmRequest
import com.privobex.app.utils.SabreDiscardRequest
import com.privobex.app.utils.SabreReportRequest

import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.BaseSubscriber.Companion.logUnprocessed
import app.altelio.DriverInfoProvider
import app.sabre.SabreDiscoveryController
import app.settings.callbacks.JsonCodec
import app.support.GeoMath
import units.UnitConversions

import kotlin.math.roundToInt

/**
 * Translates SUBMIT/CONFIRM/DISCARD Sabre events into JSON commands sent through
 * [SabreDiscoveryController]. Events arriving while the controller is not bound are dropped.
 */
class SabreReportEventHandler(
    context: WorkerService,
) : AlertHandlerBase() {

    /**
     * Alert types that can be reported; each one maps to the report type string sent to Sabre.
     */
    enum class AlertType {
        /** Police visible. Will be serialized to the wire as `"POLICE_VISIBLE"`. */
        POLICE_VISIBLE,
        /** Police hiding. Will be serialized to the wire as `"POLICE_HIDING"`. */
        POLICE_HIDING,
        /** Minor crash. Will be serialized to the wire as `"ACCIDENT_MINOR"`. */
        ACCIDENT_MINOR,
        /** Major crash. Will be serialized to the wire as `"ACCIDENT_MAJOR"`. */
        ACCIDENT_MAJOR,
        /** Car on shoulder. Will be serialized to the wire as `"HAZARD_ON_SHOULDER_CAR_STOPPED"`. */
        CAR_ON_SHOULDER,
        /** Car on road. Will be serialized to the wire as `"HAZARD_ON_ROAD_CAR_STOPPED"`. */
        CAR_ON_ROAD,
        /** Object on road. Will be serialized to the wire as `"HAZARD_ON_ROAD_OBJECT"`. */
        OBJECT_ON_ROAD,
        /** Animals on shoulder. Will be serialized to the wire as `"HAZARD_ON_SHOULDER_ANIMALS"`. */
        ANIMALS,
        /** Pot hole. Will be serialized to the wire as `"HAZARD_ON_ROAD_POT_HOLE"`. */
        POTHOLE,
        /** Road kill. Will be serialized to the wire as `"HAZARD_ON_ROAD_ROAD_KILL"`. */
        ROAD_KILL,
    }

    override fun getSlots(): List<ClassReceiverSlot> = listOf(
        ClassReceiverSlot(SubmitSabreReportRequestEvent::class, QueueType.MEDIUM),
        ClassReceiverSlot(ConfirmSabreReportRequestEvent::class, QueueType.MEDIUM),
        ClassReceiverSlot(DiscardSabreReportRequestEvent::class, QueueType.MEDIUM),
    )

    override fun handle(event: Event) {
        when (event) {
            is SubmitSabreReportRequestEvent -> {
                val controller = SabreDiscoveryController.getInstance()
                val lat = event.driver.position.lat
                val lon = event.driver.position.lon
                // The `when` is an expression over the enum, so it must cover every AlertType; a
                // new constant will not compile until it gets its wire string here.
                val reportType = when (event.alertType) {
                    AlertType.POLICE_VISIBLE -> "POLICE_VISIBLE"
                    AlertType.POLICE_HIDING -> "POLICE_HIDING"
                    AlertType.ACCIDENT_MINOR -> "ACCIDENT_MINOR"
                    AlertType.ACCIDENT_MAJOR -> "ACCIDENT_MAJOR"
                    AlertType.CAR_ON_SHOULDER -> "HAZARD_ON_SHOULDER_CAR_STOPPED"
                    AlertType.CAR_ON_ROAD -> "HAZARD_ON_ROAD_CAR_STOPPED"
                    AlertType.OBJECT_ON_ROAD -> "HAZARD_ON_ROAD_OBJECT"
                    AlertType.ANIMALS -> "HAZARD_ON_SHOULDER_ANIMALS"
                    AlertType.POTHOLE -> "HAZARD_ON_ROAD_POT_HOLE"
                    AlertType.ROAD_KILL -> "HAZARD_ON_ROAD_ROAD_KILL"
                }
                val opposite = event.isOpposite

                // Age of the driver fix in seconds.
                val age = (SystemClock.elapsedRealtime() - event.driver.ts) * 0.001

                val req = SabreReportRequest(
                    lat,
                    lon,
                    UnitConversions.radToDeg(GeoMath.wrapBearing(event.driver.bearingRad)),
                    event.driver.altitudeM,
                    reportType,
                    opposite,
                    age.roundToInt(),
                )
                // The bind check comes after the request is built, so a submit that arrives while
                // the controller is not bound is dropped silently, with nothing queued or retried.
                val active = controller.state as? SabreDiscoveryController.ControllerState.BoundState ?: return
                val payload = JsonCodec.instance().encodeToString(SabreReportRequest.serializer(), req)
                controller.sendCommand(active.reportAction, payload)
            }

            is ConfirmSabreReportRequestEvent -> {
                val refId = event.sabreToken
                // Confirm and discard use the driver's current position, not one carried by the
                // event; with no current info the event is dropped.
                val info = DriverInfoProvider.current() ?: return
                val c = SabreDiscoveryController.getInstance()
                val req = SabreConfirmRequest(
                    info.position.lat,
                    info.position.lon,
                    refId,
                )
                // Like submit, the command is sent only in BoundState, and otherwise dropped.
                val active = c.state as? SabreDiscoveryController.ControllerState.BoundState ?: return
                val payload = JsonCodec.instance().encodeToString(SabreConfirmRequest.serializer(), req)
                c.sendCommand(active.confirmAction, payload)
            }

            is DiscardSabreReportRequestEvent -> {
                val refId = event.sabreToken
                val info = DriverInfoProvider.current() ?: return
                val c = SabreDiscoveryController.getInstance()
                val req = SabreDiscardRequest(
                    info.position.lat,
                    info.position.lon,
                    refId,
                )
                // Discard follows the same path as confirm but uses the discard action, so the two
                // must stay in step when either changes.
                val active = c.state as? SabreDiscoveryController.ControllerState.BoundState ?: return
                val payload = JsonCodec.instance().encodeToString(SabreDiscardRequest.serializer(), req)
                c.sendCommand(active.discardAction, payload)
            }

            else -> logUnprocessed(event)
        }
    }
}
