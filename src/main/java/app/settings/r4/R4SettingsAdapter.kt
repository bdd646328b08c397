/*
 * Feeds the given items unchanged to SettingsListAdapter and makes every row it creates an
 * R4SettingsListItemView, so only the row view differs from the base list.
 */
package app.settings.r4

import android.content.Context

import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView
import com.privobex.app.ui.quamemex.r4_activity.settings.R4SettingsListItemView

import app.quamemex.ui2.SettingsListAdapter

class R4SettingsAdapter(items: List<IQuamemexInternalValue<*, *>>) : SettingsListAdapter(items) {
    override fun createItemView(context: Context): BaseQuamemexSettingsListItemView = R4SettingsListItemView(context)
}
