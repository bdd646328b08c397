/*
 * A push button that hands its base class QuamemexManager.instance, typed as a
 * RadarDetectorManager with both type arguments left as star projections.
 */
package com.privobex.app.ui.quamemex.r8_activity.settings

import android.content.Context
import android.util.AttributeSet
import quamemex.QuamemexManager
import app.map.lifecycle.RadarDetectorManager
import app.quamemex.ui2.QuamemexPushButton
import kotlin.jvm.JvmOverloads

class R8SettingsButtonPushView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    QuamemexPushButton(context, attrs)
{
    override val mgr: RadarDetectorManager<*, *> get() = QuamemexManager.instance
}
