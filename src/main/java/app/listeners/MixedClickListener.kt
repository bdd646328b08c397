/*
 * Routes a click to one of four actions by integer mode, casting the target to the type each mode
 * needs. The actions are clearing an editable field, allowing a profile preference in the shared
 * SettingsStore, going back from MainActivity, or submitting a discard request for an alert's
 * sabre token. A mismatched mode and target throw ClassCastException.
 */
package app.listeners

import android.view.View
import app.alert.ui.AlertItemView
import app.settings.SettingsStore
import app.ui.profilecontrol.ProfileControlItemView2
import com.privobex.app.events.types.sabre.DiscardSabreReportRequestEvent
import com.privobex.app.ui.main_activity.MainActivity

/**
 * @class MixedClickListener
 * @brief 混合点击监听器，按模式分派点击事件
 *
 * 使用说明：目标类型有 `ClearableFieldHolder` `ProfileControlItemView2` `MainActivity` `AlertItemView` ，
 * 模式为整数，具体请见代码
 */
class MixedClickListener(
    /**
     * @property target 目标
     */
    val target: Any,
    /**
     * @property mode 模式
     */
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val holder = target as ClearableFieldHolder
                val editText = holder.editText
                // If editText is null, nothing is cleared and refresh is not called.
                if (editText != null) {
                    editText.text?.clear()
                    holder.refresh()
                }
            }
            1 -> {
                val controlItem = target as ProfileControlItemView2
                // The change is written to the store first, so the status view refreshed next
                // shows it.
                controlItem.profileDef.allowPreference(
                    SettingsStore.getInstance(), controlItem.valueDef
                )
                controlItem.updateStatusView()
            }
            2 -> (target as MainActivity).onBackPressed()
            else -> (target as AlertItemView).alert?.sabreToken?.let {
                DiscardSabreReportRequestEvent(it).submit()
            }
        }
    }

}
