package app.quamemex.ui2

import android.content.Context
import android.util.AttributeSet
import androidx.activity.b_2
import androidx.appcompat.widget.AppCompatButton
import app.map.lifecycle.RadarDetectorManager
import app.ui.profilecontrol.AllowAllClickListener
import quamemex.BaseQuamemexControlActivity

abstract class QuamemexPushButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
) : AppCompatButton(context, set) {

    abstract val mgr: RadarDetectorManager<*, *>

    var pushing = false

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

        activity.runOnUiThread(b_2(this, 4))
    }

    class PushResultHandler(
        private val button: QuamemexPushButton,
    ) : (Boolean, String) -> Unit {

        /**
         * Both UI steps go through runOnUiThread, so this may be called from any thread; they run
         * in posting order.
         */
        override fun invoke(success: Boolean, error: String) {
            // Cleared before posting, so the posted runnables observe pushing as false.
            button.pushing = false
            button.activity.runOnUiThread(b_2(button, 4))
            button.activity.runOnUiThread(PushResultToast(success, button, error))
        }
    }
}
