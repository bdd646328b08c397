package app.settings.prefs

import android.speech.tts.TextToSpeech

class TtsInitListener(val widget: TtsTestSettingsItem) : TextToSpeech.OnInitListener {
    /**
     * Sets the flag for every status value, error codes included.
     */
    override fun onInit(status: Int) { widget.ttsReady = true }
}
