/*
 * Settings list adapter that keeps the base adapter's behavior but supplies
 * DS1SettingsListItemView for its rows.
 */
package app.ui.settings

import android.content.Context
import app.quamemex.ui2.SettingsListAdapter
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView
import com.privobex.app.ui.quamemex.ds1_activity.settings.DS1SettingsListItemView

class DS1SettingsListAdapter(items: List<IQuamemexInternalValue<*, *>>) :
    SettingsListAdapter(items) {
    /**
     * Each call makes a new DS1 row view for the base adapter.
     */
    override fun createItemView(context: Context): BaseQuamemexSettingsListItemView {
        return DS1SettingsListItemView(context)
    }
}
