/*
 * Settings list adapter that passes its items to SettingsListAdapter unchanged and overrides only
 * row creation, so each createItemView call builds a new R8SettingsListItemView for the given
 * context.
 */
package app.settings.quamemex

import android.content.Context
import app.quamemex.ui2.SettingsListAdapter
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView
import com.privobex.app.ui.quamemex.r8_activity.settings.R8SettingsListItemView

class R8SettingsAdapter(items: List<IQuamemexInternalValue<*, *>>) : SettingsListAdapter(items) {
    override fun createItemView(context: Context): BaseQuamemexSettingsListItemView {
        return R8SettingsListItemView(context)
    }
}
