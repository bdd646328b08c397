package app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.privobex.app.R

/**
 * The action-card page of a voice command: status, progress, the text heard so far, the action it
 * was parsed to, and the retry and cancel buttons.
 */
class VoiceCommandView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_voice_command, this)
    }
}
