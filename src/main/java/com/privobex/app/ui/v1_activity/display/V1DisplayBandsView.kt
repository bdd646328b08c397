/*
 * Tints four band labels (laser, Ka, K, X) from the low four bits of byte 8 in the latest display
 * frame. Attaching inside a V1ControlActivity subscribes to display-data events and repaints at
 * once. Each event triggers refresh on the UI thread, and detaching unsubscribes. Unlike the
 * arrows, a band can light only when the frame also passes isValid.
 */
package com.privobex.app.ui.v1_activity.display

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ble.V1ConnectionManager
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.support.ThemeAttrs
import com.privobex.app.R
import com.privobex.app.events.types.radar.V1DisplayDataReceivedEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1DisplayBandsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    private val v1mgr get() = V1ConnectionManager.getInstance()
    private val uiLaser get() = findViewById<AppCompatTextView>(R.id.textViewV1BandLaser)
    private val uiKaBand get() = findViewById<AppCompatTextView>(R.id.textViewV1BandKa)
    private val uiKBand get() = findViewById<AppCompatTextView>(R.id.textViewV1BandK)
    private val uiXBand get() = findViewById<AppCompatTextView>(R.id.textViewV1BandX)

    val eventReceiver = object : BaseSubscriber(this) {
        override fun getSlots(): List<ReceiverSlot> {
            return listOf(
                ClassReceiverSlot(V1DisplayDataReceivedEvent::class, QueueType.REALTIME)
            )
        }

        override fun handle(it: Event) {
            when (it) {
                is V1DisplayDataReceivedEvent -> {
                    refresh()
                }

                else -> logUnprocessed(it)
            }
        }
    }

    init {
        inflate(context, R.layout.view_v1_display_bands, this)
        orientation = VERTICAL
    }

    private val activity get() = context as V1ControlActivity

    /**
     * Colors the text rather than tinting an image; null and false both map to
     * colorOnSurfaceVariant.
     */
    fun tintBand(view: AppCompatTextView?, active: Boolean?) {
        view?.setTextColor(
            ThemeAttrs.resolveColorStateList(
                activity,
                when (active) {
                    true -> R.attr.colorPrimary
                    else -> R.attr.colorOnSurfaceVariant
                }
            )
        )
    }

    fun refresh() {
        activity.runOnUiThread {
            val displayData = v1mgr.displayData

            // The infix and binds tighter than !=, which binds tighter than &&, so each test reads
            // isValid() && ((byte and mask) != 0). On a valid frame, byte 8 = 0x06 lights Ka
            // (0x02) and K (0x04). An invalid frame dims all four whatever the bits say.
            tintBand(uiLaser, displayData?.let {
                it.isValid() && it.data[8].toInt() and 0b00000001 != 0
            })

            tintBand(uiKaBand, displayData?.let {
                it.isValid() && it.data[8].toInt() and 0b00000010 != 0
            })

            tintBand(uiKBand, displayData?.let {
                it.isValid() && it.data[8].toInt() and 0b00000100 != 0
            })

            tintBand(uiXBand, displayData?.let {
                it.isValid() && it.data[8].toInt() and 0b00001000 != 0
            })
        }
    }

    /**
     * Refreshing right after subscribing paints the current frame instead of waiting for the next
     * event.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (context !is V1ControlActivity) {
            return
        }

        eventReceiver.subscribe()
        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        eventReceiver.unsubscribe()
    }
}
