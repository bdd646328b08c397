/*
 * Points the shared control activity at the DS1 connection singleton as its manager and at the DS1
 * layout as its content.
 */
package com.privobex.app.ui.quamemex.ds1_activity

import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.R
import quamemex.BaseQuamemexControlActivity

class DS1ControlActivity : BaseQuamemexControlActivity() {
    override val mgr: RadarDetectorManager<*, *> get() = Ds1Connection.instance

    override val layoutId: Int get() = R.layout.activity_ds1
}
