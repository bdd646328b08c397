/*
 * True only when the driver info is null and muteWithoutGps is set.
 */
package app.alerts3


class IsLatchClear(private val state: LockoutAlert) : Function0<Boolean> {
    override fun invoke() = state.driverInfo == null && state.muteWithoutGps
}
