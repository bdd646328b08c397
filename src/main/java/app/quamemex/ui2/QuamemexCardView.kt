/*
 * Abstract card shown only while its manager's state is a FirmwareState. While attached to a
 * BaseQuamemexControlActivity it subscribes a StatusEventReceiver, which calls refreshStatus on
 * each matching status event; setupList installs the subclass's adapter.
 */
package app.quamemex.ui2

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dedup.BaseSubscriber
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.R
import com.privobex.app.events.types.radar.QuamemexStatusEvent
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import quamemex.BaseQuamemexControlActivity
import kotlin.reflect.KClass

abstract class QuamemexCardView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
) : CardView(ctx, attrs) {

    abstract val mgr: RadarDetectorManager<*, *>
    abstract val statusChangeEventClass: KClass<out QuamemexStatusEvent>
    abstract val sInternalSettings: ISettingsGroupDefinition

    /**
     * Lazy, so one receiver is created per card on first use and reused across attach and detach
     * cycles.
     */
    val eventReceiver: BaseSubscriber by lazy { StatusEventReceiver(this) }

    companion object {
        const val STATE_DEFAULT = 0
    }

    private val activity: BaseQuamemexControlActivity
        get() = context as BaseQuamemexControlActivity

    fun setupList() {
        val list = findViewById<RecyclerView>(R.id.list)
        // Nothing is set if the layout lacks this view.
        list?.let { recycler ->
            recycler.adapter = createAdapter()
            recycler.layoutManager = LinearLayoutManager(recycler.context)
        }
    }

    abstract fun createAdapter(): SettingsListAdapter

    fun refreshStatus() {
        // Posted through the activity so the visibility change happens on the UI thread whichever
        // thread calls this.
        activity.runOnUiThread {
            // Like the V1 settings card, shown only while the detector is connected.
            visibility = if (mgr.state is RadarDetectorManager.ConnectionState.FirmwareState) VISIBLE else GONE
        }
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped without that activity context, since the activity getter's cast would throw.
        if (context !is BaseQuamemexControlActivity) return

        eventReceiver.subscribe()
        refreshStatus()
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventReceiver.unsubscribe()
    }
}
