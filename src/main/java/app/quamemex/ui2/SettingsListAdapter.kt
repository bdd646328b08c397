/*
 * Abstract RecyclerView adapter over a fixed list of internal values, with item views made by the
 * subclass. Each bind runs under the item view's lock, pushed on LockRegistry's held-lock stack
 * and timed; it swaps the view's event receiver for one tied to the new value.
 */
package app.quamemex.ui2

import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView

abstract class SettingsListAdapter(private val items: List<IQuamemexInternalValue<*, *>>) :
    RecyclerView.Adapter<SettingsListAdapter.SettingsViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SettingsViewHolder, index: Int) {
        val value = items[index]
        val itemView = holder.view

        // Push the view's lock on this thread's stack, checking order against the lock held before it
        with(LockRegistry) {
            val lock = itemView.lock
            val stack = heldLocks.get()!!
            val previous = stack.lastOrNull()
            // Compared by identity, so re-entering the lock already on top skips the order check.
            if (previous != null && lock !== previous) {
                LockLogger.checkOrder(previous.registry, lock.registry)
            }
            // Pushed before synchronized and popped in finally, so the stack stays balanced even
            // if binding throws; the timing therefore includes waiting for the lock.
            stack.add(lock)
            val startTime = SystemClock.elapsedRealtime()
            try {
                synchronized(lock) {
                    val previousReceiver = itemView.eventReceiver
                    // Stops a recycled view's receiver from refreshing for its previous value; the
                    // new receiver is not subscribed here.
                    if (previousReceiver != null && previousReceiver.isSubscribed) {
                        previousReceiver.unsubscribe()
                    }
                    itemView.eventReceiver = SettingsEventReceiver(itemView, value)
                    itemView.sv = value
                    itemView.bindValue(value)
                }
            } finally {
                // Milliseconds to seconds: 450 ms gives 0.45, above 0.3, so it logs "took 0.450s".
                val elapsed = (SystemClock.elapsedRealtime() - startTime) / 1000.0
                stack.removeLast()
                if (elapsed > 0.3) {
                    val name = LockNames.describe(lock.registry.owner)
                    LockLogger.slowLock(lock, String.format("Lock %s took %.3fs to execute", name, elapsed))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        val view = createItemView(parent.context)

        return SettingsViewHolder(view)
    }

    abstract fun createItemView(context: Context): BaseQuamemexSettingsListItemView

    class SettingsViewHolder(val view: BaseQuamemexSettingsListItemView) : RecyclerView.ViewHolder(view)
}
