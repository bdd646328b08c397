/*
 * Keeps the map's style in step with the app settings and the system night mode. start applies the
 * style once and then subscribes to the four style settings. Each settings change is posted to the
 * UI thread and runs the same applyStyle path. stop marks the controller destroyed before
 * unsubscribing, so callbacks already queued for the UI thread return without touching the map.
 */
package app.map.alerts

import android.content.res.Configuration
import app.accessibility.AppAccess
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.SettingsReceiverSlot
import app.map.controller.MapScreenController
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.display.map.style.SGStyle
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.MapStyle

class MapStyleController(
        private val activity: MainActivity,
        private val gMap: MapScreenController
) : AlertMapListener {
    /**
     * The last style passed to the map, or null before the first apply. It is compared with the
     * freshly read value so that an unchanged style is not pushed again.
     */
    private var currentStyle: MapStyle? = null

    override fun onZoomChanged(zoom: Int) {}
    override fun onMapEventL() {}
    override fun onMapEventM() {}
    override fun onMapEventN() {}
    override fun onMapEventO() {}
    override fun onMapEventP() {}
    override fun onMapEventQ() {}
    override fun onMapEventR() {}
    override fun onMapEventS() {}
    override fun onMapEventT() {}
    override fun onMapEventU() {}

    override fun start() {
        applyStyle()
        subscriber.subscribe()
    }

    override fun stop() {
        destroyed = true
        subscriber.unsubscribe()
    }

    /**
     * Set by stop and never cleared here, so after stop even a later start leaves the map style
     * untouched.
     */
    private var destroyed = false

    private fun applyStyle() {
        if(destroyed) return

        val oldStyle = currentStyle

        // Night mode picks the dark style group, otherwise the light one
        val style: SGStyle = if((activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
            AppSettings.display.map.styleDark
        else
            AppSettings.display.map.styleLight

        val prefs = SettingsStore.getInstance()
        val newStyle = style.getValue(prefs)

        if(newStyle == oldStyle) return

        val ctx = AppAccess.appContext
        // The style is recorded before the map accepts it. A style the map rejects is therefore
        // not retried, and its toast is not repeated, until the setting changes to a different
        // value.
        currentStyle = newStyle
        if(!gMap.mapCtl.setMapStyle(newStyle.getStyleOptions(ctx)))
            activity.showMessageOnUi(ctx.getString(R.string.toast_invalid_map_style))
    }

    private val subscriber = object : BaseSubscriber(this) {
        override fun getSlots() = sequenceOf(
                AppSettings.display.map.styleLight.definition,
                AppSettings.display.map.styleLight.preset,
                AppSettings.display.map.styleDark.definition,
                AppSettings.display.map.styleDark.preset
        ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }.toList()

        override fun handle(event: Event) {
            when(event) {
                is SettingsChangeEvent -> activity.runOnUiThread { applyStyle() }
                else -> logUnprocessed(event)
            }
        }
    }

    companion object {

    }
}
