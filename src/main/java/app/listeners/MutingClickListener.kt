/*
 * Handles a click by integer mode, casting the target to the type that mode needs. Mode 0 toggles
 * a popup, and mode 1 blocks the preference of every child in a profile control's container that
 * passes ProfileItemFilter. Any other mode submits a muting event for one alert.
 */
package app.listeners

import android.view.View
import app.alert.ui.AlertItemView
import app.settings.SettingsStore
import app.ui.profilecontrol.ProfileControlItemView2
import app.ui.profilecontrol.ProfileControlView
import app.ui.profilecontrol.ProfileItemFilter
import app.ui.views.asViewSequence
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent

/**
 * @class MutingClickListener
 * @brief 点击监听器，按模式分派点击事件（含切换静音状态）
 *
 * 使用说明：目标类型有 `PopupHolder` `ProfileControlView` `AlertItemView` ，模式为整数，
 * 具体请见代码
 */
class MutingClickListener(
    /**
     * @property target 目标
     */
    val target: Any,
    /**
     * @property mode 模式
     */
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> (target as PopupHolder).togglePopup()
            // Each child that passes ProfileItemFilter is cast to ProfileControlItemView2, so a
            // child of any other type that gets through the filter throws here.
            1 -> (target as ProfileControlView).container.asViewSequence()
                .filter(ProfileItemFilter).forEach {
                    val controlItem = it as ProfileControlItemView2
                    // Each item's block is written to the store before that item's status view is
                    // refreshed.
                    controlItem.profileDef.blockPreference(
                        SettingsStore.getInstance(), controlItem.valueDef
                    )
                    controlItem.updateStatusView()
                }
            else -> {
                // The event carries the opposite of the current muted flag. For example, an alert
                // with isMuted true gets false.
                val itemView = target as AlertItemView
                // 无告警时按已静音处理，即发送取消静音
                SetOneMutingStatusEvent(itemView.alertId, !(itemView.alert?.isMuted ?: true)).submit()
            }
        }
    }

}
