/*
 * A settings button wired to the R8 internal settings group and to the shared QuamemexManager,
 * both read through getters on each access.
 */
package com.privobex.app.ui.quamemex.r8_activity.settings

import android.content.Context
import android.util.AttributeSet
import quamemex.QuamemexManager
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.uniden_internal.SGR8Internal
import app.quamemex.ui2.SettingsButton
import kotlin.jvm.JvmOverloads

class R8SettingsButtonPullView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    SettingsButton(context, attrs)
{
    /**
     * Typed as SGR8Internal and taken from AppSettings.rd.r8Internal, so it names the same group
     * that R8SettingsView lists.
     */
    override val sInternalSettings: SGR8Internal get() = AppSettings.rd.r8Internal
    /**
     * Uses the shared QuamemexManager.instance.
     */
    override val mgr               get() = QuamemexManager.instance
}
