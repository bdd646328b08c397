/*
 * Active, unmuted, unsuppressed alerts get a TTS request keyed "<alertId>/main"; the speech text
 * is built only when the tts rule calls the lambda.
 */
package app.alerts3

import com.privobex.app.support.alerts.TTSRequest

class TtsRequestProvider(private val alert: LockoutAlert) : () -> TTSRequest? {
	override fun invoke(): TTSRequest? =
		when {
			alert.isActive && !alert.isMuted && !alert.soundSuppressed
			-> alert.ruleSet.tts.getTTSRequest(
				alert.acc,
				alert.severity,
				alert.driverInfo,
				listOf("${alert.alertId}/main")
			) { SpeechTextBuilder(alert)() }

			else -> null
		}
}
