package app.quamemex.ui2

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.map.lifecycle.RadarDetectorManager
import app.ui.profilecontrol.AllowAllClickListener
import quamemex.BaseQuamemexControlActivity

abstract class QuamemexPushButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
) : AppCompatButton(context, set) {

    abstract val mgr: RadarDetectorManager<*, *>

    var inProgress = false

    /**
     * The button can be pressed again once the running push has ended.
     */
    fun applyStateToDraw() {
        isEnabled = !inProgress
    }

    companion object {
        const val STATE_IDLE = 0
    }

    /**
     * Cast on every access; throws ClassCastException when the view's context is not a
     * BaseQuamemexControlActivity.
     */
    val activity: BaseQuamemexControlActivity
        get() = context as BaseQuamemexControlActivity

    init {
        setOnClickListener(AllowAllClickListener(this, 1))
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Outside that activity the activity getter would throw, so the attach-time work is
        // skipped.
        if (context !is BaseQuamemexControlActivity) return

        activity.runOnUiThread(this::applyStateToDraw)
    }

    class PushResultHandler(
        private val button: QuamemexPushButton,
    ) : (Boolean, String) -> Unit {

        /**
         * Both UI steps go through runOnUiThread, so this may be called from any thread; they run
         * in posting order.
         */
        override fun invoke(success: Boolean, error: String) {
            // Cleared before posting, so the posted runnables observe inProgress as false.
            button.inProgress = false
            button.activity.runOnUiThread(button::applyStateToDraw)
            button.activity.runOnUiThread(PushResultToast(success, button, error))
        }
    }
}
