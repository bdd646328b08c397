/*
 * A button that shows and switches one map overlay (heatmap, weather or traffic), picked by the
 * hwr_overlayType XML attribute, or that acts as the untyped button when the attribute is absent.
 * The overlay type and icon are read from XML at construction. Attaching registers the view with
 * the lifecycle helper and wires the icon and a ControlClickListener. On screen start the receiver
 * subscribes to the matching overlay setting, or to every overlay for the untyped button, and each
 * change recomputes the on state and restyles the view on the UI thread. toggleOverlay and
 * clearOtherOverlays write overlay values to SettingsStore and then post a map overlay dispatch.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.display.map.overlays.BaseSVOverlay
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.MapOverlay
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.alerts.handlers.DispatchRunnable
import app.lifecycle.scope.ActivityLifecycleScreen
import app.locks.LockFactory
import app.locks.LockRegistry
import app.ui.profilecontrol.ControlClickListener
import app.settings.SettingsStore
import app.support.ThemeAttrs

class FluidBcMapOverlayButtonView @JvmOverloads constructor(context: Context, val attrs: AttributeSet?) : ConstraintLayout(context, attrs), ActivityLifecycleScreen {
	override val activity get() = context as MainActivity
	
	companion object Companion {
		private val LOG_TAG = LockRegistry(Companion, "main")
		
		private const val DISPATCH_UPDATE_MAP_OVERLAYS = 5
		
		/**
		 * Only re-derives the style from the current settings; it writes no setting.
		 */
		fun setMapOverlay(view: FluidBcMapOverlayButtonView) {
			view.refreshVisibility()
		}

		// Highlights the button when its overlay is active; hides it when overlays are combined and it has no own type
		fun updateOverlayStyle(view: FluidBcMapOverlayButtonView, styleOn: Boolean) {
			view.uiUnderline.setBackgroundColor(if(styleOn) ThemeAttrs.resolveAttrData(view.context, R.attr.colorOnPrimaryContainer) else Color.TRANSPARENT)
			view.setBackgroundColor(if(styleOn) ThemeAttrs.resolveAttrData(view.context, R.attr.colorPrimaryContainer) else Color.TRANSPARENT)
			view.uiButton.imageTintList = ThemeAttrs.resolveColorStateList(view.context, if(styleOn) R.attr.colorOnPrimaryContainer else R.attr.colorOnSurface)
			// Visibility depends only on the type and the combine setting, not on styleOn, so a
			// typed button stays visible even while its overlay is off.
			view.visibility =  if(view.overlayType == null && AppSettings.display.map.overlays.combine.value) View.GONE else View.VISIBLE
		}
	}
	
	val layerState = LockFactory.createLock(LOG_TAG, LOG_TAG)

	/**
	 * attrs must be non-null here. The value is upper-cased before valueOf, so "weather" gives
	 * WEATHER. A missing attribute gives null, and an unknown name makes valueOf throw
	 * IllegalArgumentException during construction.
	 */
	val overlayType = attrs!!.getAttributeValue("http://schemas.android.com/apk/res-auto", "hwr_overlayType")?.let {
		MapOverlay.valueOf(it.uppercase())
	}

	@DrawableRes
	val iconId = attrs!!.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "hwr_iconSrc", R.drawable.ic_arrow_up)
	
	init {
		inflate(context, R.layout.view_bottom_card_hidden_map_layer_button__fluid, this)
	}
	
	val eventReceiver = object : BaseSubscriber(this) {
		override fun handle(event: Event) {
			when (event) {
				is SettingsChangeEvent -> refreshVisibility()
				else -> logUnprocessed(event)
			}
		}
		
		// Listens to this button's overlay, or to all overlays when no type is set
		override fun getSlots(): List<ReceiverSlot> {
			return sv?.let {
				listOf(SettingsReceiverSlot(sv = it, queue = QueueType.REALTIME))
			} ?: let {
				AppSettings.display.map.overlays.allOverlays
					.map { overlay -> SettingsReceiverSlot(sv = overlay, queue = QueueType.REALTIME) }
					.toList()
			}
		}
	}

	/**
	 * These lookups run on every access rather than being cached, and they rely on the layout
	 * inflated in init.
	 */
	private val uiButton get() = findViewById<AppCompatImageButton>(R.id.button)!!
	private val uiUnderline get() = findViewById<View>(R.id.viewUnderline)!!

	/**
	 * A null type yields null, and the rest of the class treats a null sv as the untyped button.
	 */
	val sv: BaseSVOverlay?
		get() {
			return when(overlayType) {
				null -> null
				MapOverlay.HEATMAP -> AppSettings.display.map.overlays.heatmap
				MapOverlay.WEATHER -> AppSettings.display.map.overlays.weather
				MapOverlay.TRAFFIC -> AppSettings.display.map.overlays.traffic
			}
		}
	
	override fun release() {
		eventReceiver.unsubscribe()
	}
	
	override fun onScreenStart() {
		refreshOverlay()
		refreshVisibility()
	}
	
	override fun onScreenStop() {
		release()
	}
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
		uiButton.setImageResource(iconId)
		uiButton.setOnClickListener(ControlClickListener(this, 1))
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
	}
	
	fun refreshOverlay() {
		eventReceiver.subscribe()
	}
	
	// Enables this button's overlay and disables all other overlays
	fun clearOtherOverlays() {
		sv?.putValue(SettingsStore.getInstance(), true)

		// The filter compares each setting against sv. For a WEATHER button, weather is set true
		// and heatmap and traffic are set false. For the untyped button sv is null, so all three
		// are set false.
		listOf(AppSettings.display.map.overlays.heatmap, AppSettings.display.map.overlays.weather, AppSettings.display.map.overlays.traffic)
			.asSequence()
			.filter { it != sv }
			.forEach { it.putValue(SettingsStore.getInstance(), false) }
		activity.runOnUiThread(DispatchRunnable(this, DISPATCH_UPDATE_MAP_OVERLAYS))
	}
	
	fun toggleOverlay() {
		// The untyped button has no overlay of its own, so it returns without writing anything or
		// dispatching.
		val sv = sv ?: return
		
		sv.putValue(SettingsStore.getInstance(), !sv.value)
		// processValueChange receives the value read back from the store through getPrefValue, not
		// the locally flipped boolean.
		sv.processValueChange(sv.getPrefValue(SettingsStore.getInstance()), SettingsStore.getInstance())
		activity.runOnUiThread(DispatchRunnable(this, DISPATCH_UPDATE_MAP_OVERLAYS))
	}
	
	fun refreshVisibility() {
		// A typed button is on when its own overlay is on. The untyped button is on only when no
		// overlay is on; for example, with heatmap on and the others off it is false.
		val isVisible = sv?.value ?: AppSettings.display.map.overlays.allOverlays.none {it.value}
		activity.runOnUiThread { FluidBcMapOverlayButtonView.updateOverlayStyle(this, isVisible) }
	}
}
