/*
 * Runs one collector against the registry's context and config, writing into the given report
 * data. Any failure is logged under the ACRA tag instead of being rethrown, so one broken
 * collector does not end the thread that runs it.
 */
package app.crashreport

import org.acra.ACRA
import org.acra.builder.ReportBuilder
import org.acra.collector.Collector
import org.acra.collector.CollectorException
import org.acra.data.CrashReportData

class CollectorRunnable(
		private val collector: Collector,
		private val registry: CollectorRegistry,
		private val builder: ReportBuilder,
		private val crashReportData: CrashReportData
): Runnable {
	override fun run() {
		try{
			this.collector.collect(
					this.registry.context,
					this.registry.config,
					this.builder,
					this.crashReportData
			)
		} catch (e: CollectorException) {
			// CollectorException is logged with an empty message, while any other Throwable is
			// logged with the collector's class name.
			ACRA.log.e(ACRA.LOG_TAG, "", e)
		} catch (e1: Throwable) {
			ACRA.log.e(ACRA.LOG_TAG, "Error in collector " + this.collector.javaClass.simpleName, e1)
		}
	}
}
