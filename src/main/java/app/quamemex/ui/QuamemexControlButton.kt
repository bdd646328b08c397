/*
 * A button that is enabled only while its stored connection setting holds a value. On attach
 * inside a BaseQuamemexControlActivity, it subscribes a SettingsChangeReceiver and refreshes at
 * once. Each later change to that setting calls refresh again, and detaching unsubscribes. Clicks
 * go to an EulaClickListener set up at construction.
 */
package app.quamemex.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.settings.SettingsStore
import app.dedup.BaseSubscriber
import app.listeners.EulaClickListener
import quamemex.BaseQuamemexControlActivity
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection

abstract class QuamemexControlButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    /**
     * Throws if the view is not hosted by a BaseQuamemexControlActivity.
     */
    private fun getActivity() = context as BaseQuamemexControlActivity

    /**
     * Lazy, so sConnection, which subclasses supply, is read only when the receiver is first used,
     * not while this constructor runs.
     */
    val eventReceiver: BaseSubscriber by lazy { SettingsChangeReceiver(this) }

    abstract val sConnection: BaseSVQuamemexStoredConnection

    companion object {
        const val DEFAULT_INDEX = 0
    }

    fun refresh() {
        // The update is posted to the UI thread. Forgetting is possible only while a connection
        // is stored.
        getActivity().runOnUiThread { isEnabled = sConnection.getValue(SettingsStore.getInstance()) != null }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This guard keeps refresh, whose cast would throw, from running in other hosts.
        if (context !is BaseQuamemexControlActivity) return
        eventReceiver.subscribe()
        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventReceiver.unsubscribe()
    }

    init {
        // Registered in init, so every instance gets the listener regardless of host.
        setOnClickListener(EulaClickListener(this, 1))
    }
}
