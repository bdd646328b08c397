/*
 * Loads the enabled Collector plugins once, at construction, ordered by each collector's order,
 * alongside the context and config they run with.
 */
package app.crashreport

import android.content.Context
import org.acra.config.CoreConfiguration
import org.acra.collector.Collector

class CollectorRegistry(
		val context: Context,
		val config: CoreConfiguration
) {
	val collectors: List<Collector> = this.config.pluginLoader
			.loadEnabled(this.config, Collector::class.java)
			.sortedBy {
				// A collector whose order lookup throws is sorted as NORMAL instead of failing the
				// whole load.
				try {
					it.order
				} catch (e: Exception) {
					Collector.Order.NORMAL
				}
			}


}
