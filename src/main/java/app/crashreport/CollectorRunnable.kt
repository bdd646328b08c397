package app.crashreport

import app.activities.tracking.ReportBuilder
import logging.AppLog
import org.acra.collector.Collector
import org.acra.collector.CollectorException

class CollectorRunnable(
		private val collector: Collector,
		private val registry: CollectorRegistry,
		private val builder: ReportBuilder,
		private val crashReportData: CrashReportData
): Runnable {
	/**
	 * Every exception is caught and logged, so one failing collector never escapes into the thread
	 * running it.
	 */
	override fun run() {
		try{
			this.collector.collect(
					this.registry.context,
					this.registry.config,
					this.builder,
					this.crashReportData
			)
		} catch (e: CollectorException) {
			AppLog.logger.e(AppLog.tag, "", e)
		} catch (e1: Throwable) {
			AppLog.logger.e(AppLog.tag, "Error in collector " + this.collector.javaClass.simpleName, e1)
		}
	}
}
