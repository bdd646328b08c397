/*
 * Forwards a row click to the holder's pair handler with the device captured at bind time; the
 * clicked view is ignored.
 */
package app.quamemex.ui

import android.view.View
import app.map.lifecycle.BluetoothScanner

internal class ResultClickListener(
    private val holder: ConnectionResultsAdapter.ViewHolder,
    private val result: BluetoothScanner.DiscoveredDevice
) : View.OnClickListener {
    override fun onClick(v: View) { holder.onClickListener(result) }
}
