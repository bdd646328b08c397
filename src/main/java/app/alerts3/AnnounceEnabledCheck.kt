/*
 * Allows announcing unless visibility is DISCARD, then follows the state's rule verdict; with no
 * verdict set, only alerts that are not high threat pass.
 */
package app.alerts3

class AnnounceEnabledCheck(private val alert: LockoutAlert) : () -> Boolean {
	override fun invoke(): Boolean {
		return alert.visibility.value != LockoutAlert.Visibility.DISCARD
			&& when (alert.state!!.aloPermissionStatus) {
				LockoutAlert.RuleVerdict.NOT_SET -> !alert.isHighThreat
				LockoutAlert.RuleVerdict.ALLOWED_BY_RULE -> true
				LockoutAlert.RuleVerdict.BLOCKED_BY_RULE -> false
			}
	}
}
