/*
 * A button whose every click submits a fresh CancelVoiceCommandRequestEvent; it holds no
 * subscription or state, and its activity property casts the view's context to MainActivity.
 */
package com.privobex.app.ui.main_activity.views.voice_command

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.privobex.app.events.types.voice.CancelVoiceCommandRequestEvent
import com.privobex.app.ui.main_activity.MainActivity

class VoiceCommandButtonCancelView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {
	
	companion object {
		const val INITIAL_VALUE = 0
	}
	
	val activity: MainActivity
		get() = context as MainActivity
	
	init {
		setOnClickListener {
			CancelVoiceCommandRequestEvent().submit()
		}
	}
}
