/*
 * Lights up to three direction arrows from the latest display frame held by the connection
 * manager. When attached inside a V1ControlActivity it subscribes to display-data events and
 * repaints once. Each event then calls refresh, which moves onto the UI thread, reads byte 8 of
 * the frame and tints each arrow by its own bit. Detaching unsubscribes, so a detached view stops
 * repainting.
 */
package com.privobex.app.ui.v1_activity.display

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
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

class V1DisplayArrowsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val v1mgr get() = V1ConnectionManager.getInstance()
    /**
     * Looked up again on each access, so these resolve only after the init block has inflated the
     * layout into this view.
     */
    private val uiArrowUp get() = findViewById<AppCompatImageView>(R.id.imageV1ArrowUp)
    private val uiArrowSide get() = findViewById<AppCompatImageView>(R.id.imageV1ArrowSide)
    private val uiArrowDown get() = findViewById<AppCompatImageView>(R.id.imageV1ArrowDown)

    val eventReceiver = object : BaseSubscriber(this) {
        override fun getSlots(): List<ReceiverSlot> {
            return listOf(
                ClassReceiverSlot(V1DisplayDataReceivedEvent::class, QueueType.REALTIME)
            )
        }

        override fun handle(event: Event) {
            when (event) {
                is V1DisplayDataReceivedEvent -> {
                    refresh()
                }

                else -> logUnprocessed(event)
            }
        }
    }

    init {
        inflate(context, R.layout.view_v1_display_arrows, this)
        orientation = VERTICAL
    }

    /**
     * Casts on every access, so any other host context makes this throw; onAttachedToWindow
     * returns early for such hosts, which keeps refresh from being reached there.
     */
    private val activity get() = context as V1ControlActivity

    /**
     * Only true picks colorPrimary; false and null (no frame yet) both fall back to
     * colorOnSurfaceVariant, so a missing frame shows every arrow as off. MULTIPLY blends the tint
     * with the image's own pixels.
     */
    fun tintArrow(view: AppCompatImageView?, active: Boolean?) {
        view?.imageTintMode = PorterDuff.Mode.MULTIPLY
        view?.imageTintList = ThemeAttrs.resolveColorStateList(
            activity,
            when (active) {
                true -> R.attr.colorPrimary
                else -> R.attr.colorOnSurfaceVariant
            }
        )
    }

    fun refresh() {
        activity.runOnUiThread {
            val displayData = v1mgr.displayData

            // Byte 8 carries the arrows in its top three bits: 0x20 up, 0x40 side, 0x80 down. For
            // example, 0xA0 lights up and down and leaves side dim.
            tintArrow(uiArrowUp, displayData?.let {
                it.data[8].toInt() and 0b00100000 != 0
            })

            tintArrow(uiArrowSide, displayData?.let {
                it.data[8].toInt() and 0b01000000 != 0
            })

            tintArrow(uiArrowDown, displayData?.let {
                it.data[8].toInt() and 0b10000000 != 0
            })
        }
    }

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
