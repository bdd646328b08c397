/*
 * Status text for the R4 that gives the base text view the stored R4 connection setting and the
 * fixed label "R4" as the detector name.
 */
package com.privobex.app.ui.quamemex.r4_activity.connection

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVR4StoredConnection
import app.quamemex.ui.DetectorStatusTextView

class R4ConnectionDeviceNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DetectorStatusTextView(context, attrs) {
    /**
     * This is a getter rather than a stored field, so every read goes back to AppSettings.
     */
    override val sConnection: SVR4StoredConnection get() = AppSettings.rd.r4StoredConnection

    override val detectorName: String get() = "R4"
}
