/*
 * Yields no flasher request while the group is muted; otherwise asks the police screen-flasher
 * setting for one, keyed by the group id.
 */
package app.alerts2

import com.privobex.app.support.alerts.ScreenFlasherRequest

import com.privobex.app.settings.definitions.AppSettings

class PoliceFlasherRequest(private val alertState: AlertGroup) : () -> ScreenFlasherRequest? {
    override fun invoke(): ScreenFlasherRequest? = alertState.run {
        if (frozenMemory.isMuted) null
        else AppSettings.notifications.police.screenFlasher.getRequest(acc, severity, listOf(id))
    }
}
