package app.tasks3

import com.privobex.app.ui.main_activity.views.ScreenFlasherView
import app.handlers.ExternalAppLauncher

/**
 * kind picks the action and the casts: 1 passes the launcher's activity to a callback, any other
 * value queues a flash request.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class DispatchTask(private val kind: Int, private val first: Any, private val second: Any): Runnable{
	override fun run(){
		when(this.kind){
			1 -> {
				val fn = this.first as (Any?)->Unit
				val appLauncher = this.second as ExternalAppLauncher
				fn(appLauncher.activity)
			}
			else -> {
				val view = this.first as ScreenFlasherView
				val request = this.second as ScreenFlasherView.Request
				view.requestsQueue.add(ScreenFlasherView.QueuedRequest(request))
				// flashStep is started only when the view is not already running.
				if(!view.running){
					view.flashStep()
				}
			}
		}
	}
}
