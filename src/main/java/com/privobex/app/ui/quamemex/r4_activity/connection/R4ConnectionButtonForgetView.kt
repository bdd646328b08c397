/*
 * Control button whose only R4-specific part is the stored R4 connection setting it hands to the
 * base button.
 */
package com.privobex.app.ui.quamemex.r4_activity.connection

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.settings.definitions.AppSettings
import app.quamemex.ui.QuamemexControlButton

class R4ConnectionButtonForgetView(context: Context, attrs: AttributeSet?) : QuamemexControlButton(context, attrs) {
    /**
     * This is a getter, so each read fetches the setting from AppSettings again.
     */
    override val sConnection get() = AppSettings.rd.r4StoredConnection
}
