/*
 * A control button whose stored connection is the R8 entry in AppSettings.rd, read on each access;
 * without @JvmOverloads it needs both constructor arguments, as XML inflation supplies.
 */
package com.privobex.app.ui.quamemex.r8_activity.connection

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVR8StoredConnection
import app.quamemex.ui.QuamemexControlButton

class R8ConnectionButtonForgetView(context: Context, attrs: AttributeSet?):
    QuamemexControlButton(context, attrs)
{
    override val sConnection: SVR8StoredConnection get() = AppSettings.rd.r8StoredConnection
}
