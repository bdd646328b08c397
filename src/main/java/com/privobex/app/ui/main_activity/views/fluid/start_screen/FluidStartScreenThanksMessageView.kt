package com.privobex.app.ui.main_activity.views.fluid.start_screen

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.lifecycle.scope.ActivityLifecycleScreen
import app.radar.connection.ViewUpdateTask
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity

/**
 * The "thanks" line at the top of the start screen, shown while the "show startup message" setting is on
 * (ViewUpdateTask kind 2).
 */
class FluidStartScreenThanksMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), ActivityLifecycleScreen {

    companion object {
        val thanksVisible get() = AppSettings.display.showStartupMessage
    }

    override val activity: MainActivity
        get() = context as MainActivity

    override fun release() = Unit

    override fun onScreenStart() {
        activity.runOnUiThread(ViewUpdateTask(this, 2))
    }

    override fun onScreenStop() = Unit

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerIfActivityContext()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }
}
