/*
 * Points the shared control screen at the R4 manager singleton and the activity_r4 layout, leaving
 * all behaviour to the base activity.
 */
package com.privobex.app.ui.quamemex.r4_activity

import quamemex.BaseQuamemexControlActivity
import com.privobex.app.R
import app.map.lifecycle.RadarDetectorManager
import r4.R4Manager

class R4ControlActivity : BaseQuamemexControlActivity() {
    override val mgr: RadarDetectorManager<*, *> get() = R4Manager.instance

    override val layoutId: Int get() = R.layout.activity_r4
}
