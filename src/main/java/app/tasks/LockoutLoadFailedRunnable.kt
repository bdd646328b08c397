package app.tasks

import android.widget.Toast
import com.privobex.app.settings.SettingsActivity

/**
 * @class LockoutLoadFailedRunnable
 * @brief 锁定加载失败任务
 *
 * 使用说明：目标类有 `SettingsActivity` ，具体请见代码
 */
class LockoutLoadFailedRunnable(
    /**
     * @property target 目标
     */
    val target: SettingsActivity,
    /**
     * @property failure 失败
     */
    val failure: Throwable,
) : Runnable {

    /**
     * A Throwable without a message prints "null" in the toast text.
     */
    override fun run() {
        Toast.makeText(target, "Failed to load lockouts: ${failure.message}", Toast.LENGTH_LONG).show()
    }

}
