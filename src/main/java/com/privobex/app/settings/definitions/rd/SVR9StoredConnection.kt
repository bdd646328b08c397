/*
 * Registers the stored connection setting for R9 detectors, binding it to the R9 control activity
 * and the R9 connection type, with other behavior inherited from the shared base class.
 */
package com.privobex.app.settings.definitions.rd

import com.privobex.app.ui.quamemex.r9_activity.R9ControlActivity
import kotlin.reflect.KClass
import app.settings.SettingsAccessor

class SVR9StoredConnection(parent: SGRd) : BaseSVQuamemexStoredConnection(parent) {
    override val name: String
        get() = "r9_stored_connection"

    override fun getTitle(acc: SettingsAccessor): String = "R9 connection manager"

    override fun getControlActivityClass(): KClass<R9ControlActivity> = R9ControlActivity::class

    override fun getExpectedConnectionType(): SVConnectionType.Value = SVConnectionType.Value.R9
}
