/*
 * Defines the base of an alert: subclasses supply an id, priorities, severity and optional outputs
 * such as list items, map markers, sounds, speech, flash, vibration and actions. This class
 * derives isActive and allMapMarkers from those values. preload reads the getters ahead of use,
 * and dumpToJson turns a subset into JSON through the shared JsonCodec.
 */
package com.privobex.app.support.alerts

import android.content.Context
import androidx.annotation.Keep
import app.accessibility.AppAccess
import app.settings.callbacks.JsonCodec
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import app.settings.SettingsAccessor

@Keep
abstract class Alert(val acc: SettingsAccessor) {
  abstract val id: String

  abstract val priorities: AlertPriorities

  // An alert counts as active while its severity is positive.
  val isActive: Boolean get() = severity > 0

  abstract val isMuted: Boolean

  /**
   * Feeds isActive: severity 1 makes the alert active, while 0 or any negative value makes it
   * inactive.
   */
  abstract val severity: Int

  abstract val listItem: AlertListItemData?

  abstract val mapMarker: MapMarkerData?

  abstract val additionalMapMarkers: List<MapMarkerData>

  /**
   * The primary marker comes first when present; with mapMarker null and two additional markers,
   * the result is just those two.
   */
  val allMapMarkers: List<MapMarkerData> get() = listOfNotNull(mapMarker) + additionalMapMarkers

  abstract val mapTrace: MapTrace?

  abstract val mapLabel: AlertMapLabelData?

  abstract val backgroundSound: BackgroundSound?

  abstract val bogeySound: BogeySound?

  abstract val ttsRequest: TTSRequest?

  abstract val screenFlasherRequest: ScreenFlasherRequest?

  abstract val flashLightRequest: FlashLightRequest?

  abstract val vibrationRequest: VibrationRequest?

  abstract val showSystemNotification: Boolean

  abstract val actions: List<AlertAction>

  /**
   * Defaults to null, which JsonPrimitive turns into JsonNull in dumpToJson.
   */
  open val sabreToken: String? get() = null

  /**
   * Read from AppAccess on every access, so an alert never holds its own Context reference.
   */
  val context: Context get() = AppAccess.appContext

  /**
   * Calls each getter once and discards the result, so any work a subclass does in them runs here;
   * id, allMapMarkers and context are skipped.
   */
  fun preload() {
    priorities
    // isActive reads severity, so the severity getter runs twice per preload.
    isActive
    isMuted
    severity
    listItem
    mapMarker
    additionalMapMarkers
    mapTrace
    mapLabel
    backgroundSound
    bogeySound
    ttsRequest
    screenFlasherRequest
    flashLightRequest
    vibrationRequest
    showSystemNotification
    actions
    sabreToken
  }

  /**
   * Nullable values become JsonNull and lists become JsonArray. Severity, screenFlasherRequest,
   * flashLightRequest, vibrationRequest and showSystemNotification are left out.
   */
  open fun dumpToJson(): Map<String, JsonElement> {
    return mapOf(
        "id" to JsonPrimitive(id),
        "priorities" to JsonCodec.instance().encodeToJsonElement(AlertPriorities.serializer(), priorities),
        "isActive" to JsonPrimitive(isActive),
        "isMuted" to JsonPrimitive(isMuted),
        "listItem" to (listItem?.let { JsonCodec.instance().encodeToJsonElement(AlertListItemData.serializer(), it) } ?: JsonNull),
        "mapMarker" to (mapMarker?.let { JsonCodec.instance().encodeToJsonElement(MapMarkerData.serializer(), it) } ?: JsonNull),
        "additionalMapMarkers" to JsonArray(additionalMapMarkers.map { JsonCodec.instance().encodeToJsonElement(MapMarkerData.serializer(), it) }),
        "mapTrace" to (mapTrace?.let { JsonCodec.instance().encodeToJsonElement(MapTrace.serializer(), it) } ?: JsonNull),
        "mapLabel" to (mapLabel?.let { JsonCodec.instance().encodeToJsonElement(AlertMapLabelData.serializer(), it) } ?: JsonNull),
        "backgroundSound" to (backgroundSound?.let { JsonCodec.instance().encodeToJsonElement(BackgroundSound.serializer(), it) } ?: JsonNull),
        "bogeySound" to (bogeySound?.let { JsonCodec.instance().encodeToJsonElement(BogeySound.serializer(), it) } ?: JsonNull),
        "ttsRequest" to (ttsRequest?.let { JsonCodec.instance().encodeToJsonElement(TTSRequest.serializer(), it) } ?: JsonNull),
        "actions" to JsonArray(actions.map { JsonCodec.instance().encodeToJsonElement(AlertAction.serializer(), it) }),
        "sabreToken" to JsonPrimitive(sabreToken),
    )
  }
}
