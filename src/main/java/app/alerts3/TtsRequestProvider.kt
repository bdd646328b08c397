package app.alerts3

class TtsRequestProvider(private val alert: LockoutAlert) : () -> SpeechRequest? {
	override fun invoke(): SpeechRequest? =
		when {
			// Only active, unmuted alerts with unusedLazyX false get a request, and its id ends in
			// "/main".
			alert.isActive() && !alert.isMuted() && !alert.unusedLazyX.value
			-> alert.ruleSet().e.getTTSRequest(
				alert.accessor,
				alert.severity,
				alert.driverInfo,
				listOf("${alert.alertId}/main")
			) { SpeechTextBuilder(alert)() }

			else -> null
		}
}
