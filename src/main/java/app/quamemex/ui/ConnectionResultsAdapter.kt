/*
 * A RecyclerView adapter over a fixed list of discovered Bluetooth devices. It creates one
 * ConnectionDialogItemView per holder, binds each device's name, address and paired flag, and
 * routes row clicks through ResultClickListener to the shared pair handler.
 */
package app.quamemex.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.map.lifecycle.BluetoothScanner

internal class ConnectionResultsAdapter(
    private val items: List<BluetoothScanner.DiscoveredDevice>,
    private val onClickListener: PairDeviceClickHandler
): RecyclerView.Adapter<ConnectionResultsAdapter.ViewHolder>() {

    /**
     * The holder carries the handler so the per-row click listener can reach it.
     */
    class ViewHolder(
        val view: ConnectionDialogItemView,
        val onClickListener: PairDeviceClickHandler
    ) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with (holder.view) {
            uiDeviceName?.text = item.name
            uiDeviceAddress?.text = item.address
            // The warning shows only for unpaired devices, and GONE also removes its space.
            uiNotPairedWarning?.visibility = if (item.paired) View.GONE else View.VISIBLE
        }
        // The listener is replaced on every bind, so a recycled row reports the device now bound
        // to it, not an earlier one.
        holder.view.setOnClickListener(ResultClickListener(holder, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        ConnectionDialogItemView(parent.context),
        onClickListener
    )
}
