/*
 * Configures the stored-connection entry for the Uniden R4 detector, tying it to connection type
 * R4 and to R4ControlActivity, with the rest of its behavior inherited from
 * BaseSVQuamemexStoredConnection.
 */
package com.privobex.app.settings.definitions.rd

import com.privobex.app.ui.quamemex.r4_activity.R4ControlActivity

import app.settings.SettingsAccessor

class SVR4StoredConnection(parent: SGRd)
    : BaseSVQuamemexStoredConnection(parent) {
    override val name = "r4_stored_connection"
    override fun getTitle(acc: SettingsAccessor): String = "R4 connection manager"
    override val controlActivityClass = R4ControlActivity::class
    override val expectedConnectionType: SVConnectionType.Value
        get() = SVConnectionType.Value.R4
}
