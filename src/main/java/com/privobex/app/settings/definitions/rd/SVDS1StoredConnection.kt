/*
 * Configures the stored-connection entry for the DS1 detector, tying it to connection type DS1 and
 * to DS1ControlActivity, with the rest of its behavior inherited from
 * BaseSVQuamemexStoredConnection.
 */
package com.privobex.app.settings.definitions.rd

import com.privobex.app.ui.quamemex.ds1_activity.DS1ControlActivity

import app.settings.SettingsAccessor

class SVDS1StoredConnection(parent: SGRd)
    : BaseSVQuamemexStoredConnection(parent) {
    override val name = "ds1_stored_connection"
    override fun getTitle(acc: SettingsAccessor): String = "DS1 connection manager"
    override val expectedConnectionType: SVConnectionType.Value
        get() = SVConnectionType.Value.DS1
    override val controlActivityClass = DS1ControlActivity::class
}
