package com.privobex.app.ui.main_activity

import android.Manifest
import android.view.View
import android.view.ViewGroup
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.events.types.muting.SetAllMutingStatusEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandButtonCancelView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandButtonRetryView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandTextParsedActionView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandTextPartialResultView
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sphinx.SphinxRecognizer
import com.privobex.app.stopAndDestroy
import com.privobex.app.waitUntil

/** Voice commands as a user gives them: voice control turned on with the main screen up and the service running. */
@RunWith(RobolectricTestRunner::class)
class VoiceCommandTest {
    private val store get() = SettingsStore.getInstance()
    private val screen = Robolectric.buildActivity(MainActivity::class.java)
    private val service = Robolectric.buildService(WorkerService::class.java)

    @Before
    fun turnVoiceControlOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screen.setup()
        service.create()
        AppSettings.voice.enable.putValue(store, true)
        waitUntil { screen.get().viewModel.voiceCapture.sphinxReady }
    }

    /** A command still going gives the microphone back and the service stops, as the next test's screen needs. */
    @After
    fun stop() {
        screen.get().viewModel.voiceController.cancelListening()
        listOf(AppSettings.voice.enable, AppSettings.voice.enableSpotter, AppSettings.display.map.overlays.heatmap)
            .forEach { it.putValue(store, it.defaultValue) }
        service.stopAndDestroy()
        screen.pause().stop().destroy()
    }

    /** The voice page's view of [type], or null while the page is closed. */
    private fun <T : View> page(type: Class<T>, view: View = screen.get().findViewById(R.id.actionCard)!!): T? =
        type.cast(view.takeIf(type::isInstance))
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { page(type, group.getChildAt(it)) } }

    private fun heard() = page(VoiceCommandTextPartialResultView::class.java)?.text?.toString()
    private fun parsed() = page(VoiceCommandTextParsedActionView::class.java)?.takeIf(View::isShown)?.text?.toString()

    private fun say(text: String) {
        screen.get().findViewById<View>(R.id.buttonVoiceCommand)!!.performClick()
        waitUntil { heard() == "Listening ..." }
        SphinxRecognizer.hear(text)
    }

    @Test
    fun muteIsShownThenMutesAllAlertsAndThePageCloses() {
        val mutes = LinkedBlockingQueue<Boolean>()
        val listener = object : BaseSubscriber(this) {
            override fun getSlots() = listOf(ClassReceiverSlot(SetAllMutingStatusEvent::class, QueueType.REALTIME))
            override fun handle(event: Event) { mutes.add((event as SetAllMutingStatusEvent).isMuted) }
        }
        listener.subscribe()
        say("mute")
        waitUntil { parsed() == "Muting all alerts" }
        assertEquals("mute", heard())
        waitUntil { heard() == null }
        assertEquals(true, mutes.poll())
        listener.unsubscribe()
    }

    @Test
    fun overlayPhraseTurnsTheOverlayOn() {
        AppSettings.display.map.overlays.heatmap.putValue(store, false)
        say("show heat map")
        waitUntil { AppSettings.display.map.overlays.heatmap.value }
    }

    @Test
    fun disableOverlayPhraseTurnsTheOverlayOff() {
        AppSettings.display.map.overlays.heatmap.putValue(store, true)
        say("disable overlay")
        waitUntil { !AppSettings.display.map.overlays.heatmap.value }
    }

    @Test
    fun unknownPhraseShowsNotUnderstoodRetryListensAgainCancelCloses() {
        say("hello there")
        waitUntil { parsed() == "Unable to recognize" }
        page(VoiceCommandButtonRetryView::class.java)!!.performClick()
        waitUntil { heard() == "Listening ..." && parsed() == null }
        page(VoiceCommandButtonCancelView::class.java)!!.performClick()
        waitUntil { heard() == null }
    }

    @Test
    fun spokenTriggerPhraseOpensTheVoicePage() {
        AppSettings.voice.enableSpotter.putValue(store, true)
        SphinxRecognizer.hear("voice command")
        waitUntil { heard() == "Listening ..." }
    }

    @Test
    fun turningVoiceControlOffStopsListeningForTheTriggerPhrase() {
        AppSettings.voice.enableSpotter.putValue(store, true)
        waitUntil { screen.get().viewModel.voiceCapture.isListening }
        AppSettings.voice.enable.putValue(store, false)
        waitUntil { !screen.get().viewModel.voiceCapture.isListening }
    }
}
