/*
 * Dispatches a click to one of four actions chosen by the integer mode, casting the untyped target
 * to the class that mode expects. Mode 0 switches a password field between masked and plain text,
 * mode 1 writes null into a setting through the target's sConnection, mode 2 stores today's date
 * as the EULA acceptance date and opens MainActivity, and any other mode posts a MultiActionTask
 * to an alerts card. A mode paired with the wrong target type throws ClassCastException on click.
 */
package app.listeners

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.quamemex.ui.QuamemexControlButton
import app.radar.connection.MultiActionTask
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.eula_activity.EulaActivity
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.alerts.FluidAlertsCard
import java.text.DateFormat
import java.util.Date

/**
 * @class EulaClickListener
 * @brief 点击监听器，按模式分派点击事件（含接受许可协议）
 *
 * 使用说明：目标类型有 `PasswordFieldHolder` `QuamemexControlButton` `EulaActivity` `FluidAlertsCard` ，
 * 模式为整数，具体请见代码
 */
class EulaClickListener(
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
            // If passwordField is null, the whole block is skipped, including the refresh.
            0 -> (target as PasswordFieldHolder).passwordField?.apply {
                // Changing the transformation method can move the cursor, so the selection end is
                // saved first and restored below. It is -1 when there is no selection, which is
                // why the check is needed.
                val selection = selectionEnd
                if (transformationMethod is PasswordTransformationMethod) {
                    transformationMethod = null
                } else {
                    transformationMethod = PasswordTransformationMethod.getInstance()
                }
                if (selection >= 0) {
                    setSelection(selection)
                }
                target.refresh()
            }
            1 -> (target as QuamemexControlButton).sConnection.putValue(
                SettingsStore.getInstance(), null
            )
            2 -> {
                (target as EulaActivity).let {
                    // The date is stored as a string in the device locale's default date style,
                    // not as a timestamp.
                    val dateString = DateFormat.getDateInstance().format(
                        Date()
                    )
                    // The date is written to the store first, then the activity updates its own
                    // display, and MainActivity is started last.
                    AppSettings.internal.eulaAcceptanceDate.putValue(it.lazySettingsStore.value, dateString)
                    it.updateAcceptanceDate()
                    it.startActivity(Intent(it, MainActivity::class.java))
                }
            }
            else -> {
                // Every mode other than 0, 1 and 2 lands here, so an unknown mode with a target
                // that is not a card fails this cast.
                val controller = (target as FluidAlertsCard).activity.viewModel.expandStateController
                // Posted to the card view, so the action runs after the current click handling
                // finishes.
                (target as FluidAlertsCard).post(MultiActionTask(controller, 4))
            }
        }
    }

}
