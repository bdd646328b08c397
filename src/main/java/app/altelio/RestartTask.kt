/*
 * Swaps a provider's location source: stops updates, then restarts with enable.
 */
package app.altelio

class RestartTask(val owner : LocationProvider,
                  val enable : Boolean) : Runnable {
  override fun run() {
    owner.stopUpdates()
    owner.startUpdates(enable)
  }
}
