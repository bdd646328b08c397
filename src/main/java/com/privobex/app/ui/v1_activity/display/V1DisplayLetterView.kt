/*
 * Shows one character decoded from byte 5 of the latest display frame, treating that byte as a
 * seven-segment pattern. It subscribes to display-data events while attached inside a
 * V1ControlActivity, and each event rewrites the text on the UI thread. Unlike the sibling views
 * it inflates no layout and is itself the text view.
 */
package com.privobex.app.ui.v1_activity.display

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ble.V1ConnectionManager
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import com.privobex.app.events.types.radar.V1DisplayDataReceivedEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1DisplayLetterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val v1mgr get() = V1ConnectionManager.getInstance()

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

    private val activity get() = context as V1ControlActivity

    fun refresh() {
        activity.runOnUiThread {
            val displayData = v1mgr.displayData
            // Seven-segment bit mask of the displayed character
            val letterMask = displayData?.data?.get(5)?.toInt()

            // Only exact matches count: 0b0000110 shows "1" and 0b1111111 shows "8". A missing
            // frame clears the text, and any pattern not listed, such as 0b0000001, shows "?".
            text = when (letterMask) {
                0b0111111 -> ("0")
                0b0000110 -> ("1")
                0b1011011 -> ("2")
                0b1001111 -> ("3")
                0b1100110 -> ("4")
                0b1101101 -> ("5")
                0b1111101 -> ("6")
                0b0000111 -> ("7")
                0b1111111 -> ("8")
                0b1101111 -> ("9")

                0b1110111 -> ("A")
                0b1111100 -> ("b")
                0b0111001 -> ("C")
                0b1011110 -> ("d")
                0b1111001 -> ("E")
                0b1110001 -> ("F")

                0b1001001 -> ("#")
                0b0011000 -> ("&")

                0b0111000 -> ("L")
                0b0011110 -> ("J")

                0b1011000 -> ("c")
                0b0111110 -> ("U")
                0b0011100 -> ("u")

                null -> ("")
                else -> ("?")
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
