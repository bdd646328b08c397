/*
 * A settings list item that supplies its base class the shared QuamemexManager and
 * R8SettingsChangeEvent; unlike the other R8 views it takes only a Context, with no AttributeSet.
 */
package com.privobex.app.ui.quamemex.r8_activity.settings

import android.content.Context
import quamemex.QuamemexManager
import com.privobex.app.events.types.radar.R8SettingsChangeEvent
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView
import kotlin.jvm.JvmOverloads

class R8SettingsListItemView @JvmOverloads constructor(context: Context): BaseQuamemexSettingsListItemView(context) {
    override val mgr                     get() = QuamemexManager.instance
    override val settingsChangeEventClass get() = R8SettingsChangeEvent::class
}
