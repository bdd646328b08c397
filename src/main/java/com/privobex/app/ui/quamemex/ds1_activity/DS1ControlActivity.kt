package com.privobex.app.ui.quamemex.ds1_activity

import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.R
import controls.BaseAttowaveControlActivity

class DS1ControlActivity : BaseAttowaveControlActivity() {
    /**
     * Each access returns the Ds1Connection singleton.
     */
    override val manager: RadarDetectorManager<*, *> get() = Ds1Connection.getInstance()

    override val layoutId: Int get() = R.layout.activity_ds1
}
