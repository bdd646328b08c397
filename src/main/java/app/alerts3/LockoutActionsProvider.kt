/*
 * Builds the alert's lockout actions from its visibility and internal lockout: DISCARD gives none,
 * otherwise one add or remove action.
 */
package app.alerts3

import com.privobex.app.support.alerts.AlertAction

class LockoutActionsProvider(private val alert: LockoutAlert) : () -> List<AlertAction> {
	override fun invoke() = when {
		alert.visibility.value == LockoutAlert.Visibility.DISCARD -> emptyList()

		else -> when (val lockout = alert.internalLockout.value) {
			is LockoutState.None,
			is LockoutState.PreAutoLockout -> {
				// The title reads "Restore lockout" only for a None state with wasRemoved set;
				// PreAutoLockout always gets "Add lockout".
				listOf(
					AlertAction(
						title = if ((lockout as? LockoutState.None)?.wasRemoved ?: false) "Restore lockout" else "Add lockout",
						_eventFactory = AddLockoutRequestFactory(alert)
					)
				)
			}

			is LockoutState.AutoLockout,
			is LockoutState.ManualLockout -> {
				listOf(AlertAction("Remove lockout", RemoveLockoutHandler(alert)))
			}
		}
	}
}
