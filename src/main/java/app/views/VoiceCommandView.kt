package app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandButtonCancelView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandButtonRetryView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandImageStatusView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandProgressBarView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandTextParsedActionView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandTextPartialResultView

/**
 * The action-card page of a voice command: status, progress, the text heard so far, the action it
 * was parsed to, and the retry and cancel buttons.
 */
class VoiceCommandView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        addView(VoiceCommandImageStatusView(context))
        addView(VoiceCommandProgressBarView(context))
        addView(VoiceCommandTextPartialResultView(context))
        addView(VoiceCommandTextParsedActionView(context))
        addView(VoiceCommandButtonRetryView(context))
        addView(VoiceCommandButtonCancelView(context))
    }
}
