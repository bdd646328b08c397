/*
 * Points the base control activity at the activity_r8 layout and at QuamemexManager.instance, both
 * read through getters on every access.
 */
package com.privobex.app.ui.quamemex.r8_activity

import quamemex.BaseQuamemexControlActivity
import quamemex.QuamemexManager
import com.privobex.app.R
import app.map.lifecycle.RadarDetectorManager

class R8ControlActivity: BaseQuamemexControlActivity() {

    override val layoutId get() = R.layout.activity_r8
    override val mgr: RadarDetectorManager<*, *> get() = QuamemexManager.instance
}
