/*
 * An expired latch forces DISCARD; otherwise the fallbackLockout value is used.
 */
package app.alerts3

class EffectiveStateProvider(private val alert:LockoutAlert) : () -> LockoutAlert.Visibility
{
	override fun invoke() = when {
		alert.latchExpired.value -> LockoutAlert.Visibility.DISCARD
		else -> alert.fallbackLockout.value
	}
}
