/*
 * Configures the stored-connection entry for the Uniden R8 detector, tying it to connection type
 * R8 and to R8ControlActivity, with the rest of its behavior inherited from
 * BaseSVQuamemexStoredConnection.
 */
package com.privobex.app.settings.definitions.rd

import com.privobex.app.ui.quamemex.r8_activity.R8ControlActivity

import app.settings.SettingsAccessor

class SVR8StoredConnection(parent: SGRd)
    : BaseSVQuamemexStoredConnection(parent) {
    override val name = "r8_stored_connection"
    override fun getTitle(acc: SettingsAccessor): String = "R8 connection manager"
    override val controlActivityClass = R8ControlActivity::class
    override val expectedConnectionType: SVConnectionType.Value
        get() = SVConnectionType.Value.R8
}
