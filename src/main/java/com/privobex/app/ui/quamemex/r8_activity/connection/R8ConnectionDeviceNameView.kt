/*
 * A detector status text view fixed to the name "R8" and to the R8 stored connection kept in app
 * settings.
 */
package com.privobex.app.ui.quamemex.r8_activity.connection

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVR8StoredConnection
import app.quamemex.ui.DetectorStatusTextView
import kotlin.jvm.JvmOverloads

class R8ConnectionDeviceNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    DetectorStatusTextView(context, attrs)
{
    override val detectorName get() = "R8"
    /**
     * Read through AppSettings.rd on every access rather than cached in the view, so the view
     * holds no reference of its own to the stored connection.
     */
    override val sConnection: SVR8StoredConnection get() = AppSettings.rd.r8StoredConnection
}
