package app.alerts2

import app.settings.SettingsAccessor

/** Max speed of the snapped road edge in native units, if known. */
class MaxSpeedLookup(private val alertState: AlertGroup, private val acc: SettingsAccessor) :
    () -> Any? {
    override fun invoke() = alertState.run {
        // Null when there is no road snap or the snap has no edge.
        driver.alteLio?.edge?.let {
            it.getMaxSpeedNative(acc)
        }
    }
}
