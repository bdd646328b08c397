/*
 * Settings button tied to the R4. The base button receives the R4 internal settings group and the
 * R4 manager, and both are read again on each access.
 */
package com.privobex.app.ui.quamemex.r4_activity.settings

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.uniden_internal.SGR4Internal
import r4.R4Manager
import app.quamemex.ui2.SettingsButton

class R4SettingsButtonPullView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SettingsButton(context, attrs) {
    override val sInternalSettings: SGR4Internal get() = AppSettings.rd.r4Internal
    /**
     * Typed as R4Manager, which is narrower than the generic manager type used by the push button.
     */
    override val mgr: R4Manager get() = R4Manager.instance
}
