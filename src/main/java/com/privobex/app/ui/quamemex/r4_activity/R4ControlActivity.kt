package com.privobex.app.ui.quamemex.r4_activity

import base.BaseAttowaveControlActivity
import com.privobex.app.R
import app.map.lifecycle.RadarDetectorManager
import r4.R4Manager

/**
 * Binds the shared control screen to the R4 manager and its layout.
 */
class R4ControlActivity : BaseAttowaveControlActivity() {
    override fun getMgr(): RadarDetectorManager<*, *> = R4Manager.instance

    override fun getLayoutId(): Int = R.layout.activity_r4
}
