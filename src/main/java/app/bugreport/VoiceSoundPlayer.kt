/*
 * Receives raw voice command sound events from the LOW queue and hands each event's data to work
 * run on a new thread of its own.
 */
package app.bugreport

import androidx.appcompat.widget.f2_2
import com.privobex.app.events.types.voice.VoiceCommandRawSoundEvent
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import runtime.BasePresenter

/**
 * Passes raw voice command sound to a background thread with minimal priority.
 */
class VoiceSoundPlayer : BasePresenter() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun getSlots() =
        listOf(
            ClassReceiverSlot(
                VoiceCommandRawSoundEvent::class,
                QueueType.LOW
            )
        )

    override fun onEvent(event: Event) {
        when (event) {
            is VoiceCommandRawSoundEvent ->
                // prevent interfering with main activity work
                Thread(f2_2(event.data, 8)).apply {
                    // Priority is set before start so the thread runs at minimum priority from its
                    // first instruction; a new thread is created for every event.
                    priority = Thread.MIN_PRIORITY
                    start()
                }
            else -> BaseSubscriber.logUnprocessed(event)
        }
    }
}
