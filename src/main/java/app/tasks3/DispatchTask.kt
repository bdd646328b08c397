package app.tasks3

import com.privobex.app.ui.main_activity.views.ScreenFlasherView
import app.handlers.ExternalAppLauncher
import provider.Outcome

/**
 * kind picks the action and the casts: 0 delivers an Outcome, 1 passes the launcher's activity to
 * a callback, any other value queues a flash request.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class DispatchTask(private val kind: Int, private val first: Any, private val second: Any): Runnable{
	override fun run(){
		when(this.kind){
			0 -> {
				val context = this.first as AlertContext
				val outcome = this.second as Outcome
				if (context.provider !== AlertContext.EMPTY) {
					throw IllegalStateException("provide() can be called only once.")
				}
				// The handler is taken and cleared under the lock, then called outside it.
				val callback = synchronized(context) {
					val tmp = context.handler
					context.handler = null
					context.provider = outcome
					tmp!!
				}
				callback.handle(outcome)
			}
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
