package app.alerts3

class AnnounceEnabledCheck(private val alert: LockoutAlert) : () -> Boolean {
	override fun invoke(): Boolean {
		return alert.deviceLockout.value != LockoutAlert.Visibility.DISCARD
			&& when (alert.state!!.aloPermissionStatus) {
				// With permission disabled, only alerts that are not high threat are announced.
				AloPermissionStatus.DISABLED     -> !alert.isHighThreat()
				AloPermissionStatus.USER_ENABLED -> true
				AloPermissionStatus.UNAVAILABLE  -> false
			}
	}
}
