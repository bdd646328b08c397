/*
 * Runs one of two jobs by integer mode. Mode 0 loads lockouts from a file and reports back through
 * the SettingsActivity's runOnUiThread: a UiTaskRunnable on success, a toast through
 * UiActionRunnable for a LoadFailure, or LockoutLoadFailedRunnable for any other error. The file
 * is deleted on every path. Other modes apply status content to a status item view.
 */
package app.tasks

import android.view.KeyEvent
import app.settings.prefs.UiTaskRunnable
import app.lockout.LockoutManager
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status.BaseFluidStatusItemView
import java.io.File
import java.util.concurrent.CancellationException

/**
 * @class DeleteFileRunnable
 * @brief 按模式分派的任务（含从文件加载锁定）
 *
 * 使用说明：目标类型有 `File` `BaseFluidStatusItemView.StatusItemContent` ，所有者类型有
 * `SettingsActivity` `BaseFluidStatusItemView` ，模式为整数，具体请见代码
 */
class DeleteFileRunnable(
    /**
     * @property target 目标
     */
    val target: Any,
    /**
     * @property owner 所有者
     */
    val owner: KeyEvent.Callback,
    /**
     * @property mode 模式
     */
    val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val file = target as File
                (owner as SettingsActivity).let {
                    try {
                        LockoutManager().loadFromFile(file)
                        it.runOnUiThread(UiTaskRunnable(it, 0))
                    } catch (e: LockoutManager.LoadFailure) {
                        it.runOnUiThread(UiActionRunnable(0, it, e))
                    } catch (c: CancellationException) {
                        throw c
                    } catch (e: Throwable) {
                        it.runOnUiThread(LockoutLoadFailedRunnable(it, e))
                    } finally {
                        // The file is FilePicker's temp copy in the cache directory, done with
                        // once loaded.
                        file.delete()
                    }
                }
            }
            else -> BaseFluidStatusItemView.applyContent(
                target as BaseFluidStatusItemView.StatusItemContent,
                owner as BaseFluidStatusItemView
            )
        }
    }

}
