/*
 * Push button for R4 settings whose only added part is the R4 manager singleton it passes to the
 * base button.
 */
package com.privobex.app.ui.quamemex.r4_activity.settings

import android.content.Context
import android.util.AttributeSet
import app.map.lifecycle.RadarDetectorManager
import r4.R4Manager
import app.quamemex.ui2.QuamemexPushButton

class R4SettingsButtonPushView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    QuamemexPushButton(context, attrs) {
    /**
     * Declared with the generic manager type, so only members of that type can be reached through
     * it.
     */
    override val mgr: RadarDetectorManager<*, *> get() = R4Manager.instance
}
