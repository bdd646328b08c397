package app.speech

import androidx.lifecycle.MutableLiveData
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.SettingsReceiverSlot
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.voice.SphinxCommandCancelledEvent
import com.privobex.app.events.types.voice.SphinxCommandCompletedEvent
import com.privobex.app.events.types.voice.SphinxCommandPartialResultEvent
import com.privobex.app.events.types.voice.SphinxReadyStateChangeEvent
import com.privobex.app.events.types.voice.SphinxSetupStageRequestEvent
import com.privobex.app.events.types.voice.SpotterActivationEvent
import com.privobex.app.settings.definitions.AppSettings
import app.bugreport.SphinxStartedSubmitter
import runtime.LifecycleAware
import sphinx.SphinxRecognizer

/**
 * The app's side of the Sphinx speech recogniser: it sets the recogniser up once the microphone may
 * be used, listens for the spotter phrase, and recognises one voice command at a time. What the
 * recogniser hears comes back as the Sphinx events.
 */
class VoiceCapture : BaseSubscriber(), LifecycleAware {
    companion object {
        private val mainLock = LockRegistry(this, "main")

        /**
         * Saying this starts a voice command while voice activation is on.
         */
        const val SPOTTER_PHRASE = "voice command"
    }

    val lock = LockFactory.createLock(mainLock, mainLock)

    /**
     * Holds this capture while it waits for the microphone permission; MainActivity asks for it.
     */
    val permissionRequest = MutableLiveData<VoiceCapture?>()

    @Volatile
    var sphinxReady = false
        private set

    /**
     * True while the recogniser listens for the spotter phrase.
     */
    @Volatile
    var isListening = false

    @Volatile
    var voiceRecognizer: SphinxRecognizer? = null
        private set

    override fun getSlots() = listOf(
        ClassReceiverSlot(SphinxSetupStageRequestEvent::class, QueueType.MEDIUM),
        SettingsReceiverSlot(AppSettings.voice.enable, QueueType.MEDIUM),
    )

    override fun handle(event: Event) {
        when (event) {
            is SphinxSetupStageRequestEvent -> when (event.stage) {
                SphinxSetupStageRequestEvent.Stage.PERMISSION -> permissionRequest.postValue(this)
                SphinxSetupStageRequestEvent.Stage.RECOGNIZER -> setUpRecognizer()
            }
            // Turning voice commands on sets the recogniser up as a start with them on does.
            is SettingsChangeEvent -> requestSetUp()
            else -> logUnprocessed(event)
        }
    }

    override fun onStart() {
        subscribe()
        requestSetUp()
    }

    /**
     * With voice commands on, setting up starts by asking for the microphone.
     */
    private fun requestSetUp() {
        if (AppSettings.voice.enable.value) {
            SphinxSetupStageRequestEvent(SphinxSetupStageRequestEvent.Stage.PERMISSION).submit()
        }
    }

    override fun onStop() {
        unsubscribe()
        lock.withLock {
            isListening = false
            voiceRecognizer?.cancel()
        }
    }

    private fun setUpRecognizer() {
        lock.withLock {
            if (voiceRecognizer == null) voiceRecognizer = SphinxRecognizer()
            sphinxReady = true
        }
        SphinxReadyStateChangeEvent().submit()
    }

    /**
     * Listens for the spotter phrase; hearing it starts a voice command.
     */
    fun baseStartListen() {
        lock.withLock {
            val recognizer = voiceRecognizer ?: return
            isListening = true
            recognizer.startListening({}) { text ->
                if (SPOTTER_PHRASE in text.lowercase()) SpotterActivationEvent().submit()
            }
        }
    }

    /**
     * Recognises one voice command: the text so far while it is spoken, then the whole of it.
     */
    fun startListening() {
        lock.withLock {
            val recognizer = voiceRecognizer ?: return
            isListening = false
            recognizer.startListening(
                { SphinxCommandPartialResultEvent(it).submit() },
                { SphinxCommandCompletedEvent(it).submit() },
            )
        }
        SphinxStartedSubmitter()
    }

    fun stopListening() {
        val cancelled = lock.withLock { voiceRecognizer?.cancel() ?: false }
        if (cancelled) SphinxCommandCancelledEvent().submit()
    }
}
