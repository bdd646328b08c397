package app.settings.prefs

import android.speech.tts.TextToSpeech

class TtsInitListener(val widget: TtsTestSettingsItem) : TextToSpeech.OnInitListener {
    /**
     * Sets the flag only when the engine reports a successful initialisation.
     */
    override fun onInit(status: Int) { widget.ttsReady = status == TextToSpeech.SUCCESS }
}
