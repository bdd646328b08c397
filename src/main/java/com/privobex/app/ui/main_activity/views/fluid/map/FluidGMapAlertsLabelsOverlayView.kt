/*
 * `RelativeLayout` overlay whose `labelsLayer` is built by `LockFactory` from the registry named
 * "main". That registry lives in the companion object and is shared by every instance.
 */
package com.privobex.app.ui.main_activity.views.fluid.map

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.locks.LockFactory
import app.locks.LockRegistry

class FluidGMapAlertsLabelsOverlayView(
    context: Context,
    attributeSet: AttributeSet,
) : RelativeLayout(context, attributeSet) {
    /**
     * The same registry is passed for both arguments.
     */
    val labelsLayer = LockFactory.createLock(mainChannel, mainChannel)

    companion object {
        private val mainChannel = LockRegistry(this, "main")
    }
}
