/*
 * Draws a six-step signal-strength bar graph from byte 7 of the latest display frame, one bit per
 * bar. Attaching inside a V1ControlActivity subscribes to display-data events and paints at once.
 * Each event repaints on the UI thread, and detaching unsubscribes.
 */
package com.privobex.app.ui.v1_activity.display

import android.content.Context
import android.util.AttributeSet
import android.view.View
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

class V1DisplayStrengthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    private val v1mgr get() = V1ConnectionManager.getInstance()
    /**
     * Rebuilt on every access. The list order fixes which bit each bar reads, so level 1 sits at
     * index 0 and reads bit 0x01.
     */
    private val uiStrengthBars get() = listOf(
        R.id.viewV1StrengthLevel1,
        R.id.viewV1StrengthLevel2,
        R.id.viewV1StrengthLevel3,
        R.id.viewV1StrengthLevel4,
        R.id.viewV1StrengthLevel5,
        R.id.viewV1StrengthLevel6,
    ).map { findViewById<View>(it) }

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
        inflate(context, R.layout.view_v1_display_strength, this)
        orientation = VERTICAL
    }

    private val activity get() = context as V1ControlActivity

    fun refresh() {
        activity.runOnUiThread {
            val displayData = v1mgr.displayData

            // The bit for index i is 1 shl i: bar 3 (i = 2) reads 0x04, and bar 6 (i = 5) reads
            // 0x20.
            uiStrengthBars.forEachIndexed { i, item ->
                val bit = when (i + 1) {
                    1 -> 0b00000001
                    2 -> 0b00000010
                    3 -> 0b00000100
                    4 -> 0b00001000
                    5 -> 0b00010000
                    6 -> 0b00100000
                    7 -> 0b01000000
                    else -> 0b10000000
                }

                // Each bar is tested on its own bit rather than as part of a level count. Byte 7 =
                // 0x07 lights bars 1 to 3, and a missing frame gives null, which dims every bar.
                val active = displayData?.data?.let { it[7] .toInt() and bit != 0 }
                // Passes resolveAttrData's result as a plain color int for the background, where
                // the other views resolve a color state list.
                item?.setBackgroundColor(ThemeAttrs.resolveAttrData(
                    activity,
                    when (active) {
                        true -> R.attr.colorPrimary
                        else -> R.attr.colorOnSurfaceVariant
                    }
                ))
            }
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
