/*
 * Groups small helpers in a companion object: coroutine error handling, HTTP GET requests, task
 * completion from a Status, and null-aware equality. StatusHelper itself implements ScoreInit,
 * Validator and ViewListener with empty or constant behavior. One shared instance is created
 * eagerly in the companion.
 */
package status2

import android.view.View
import apierror.ResolvableStatusException
import apierror.StatusException
import app.ui.views.ScoreInit
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.pa_2
import http.HttpMethod
import http.HttpRequest
import httpclient.HttpClientFactory
import kotlinx.coroutines.flow.q0_2
import measurement.ConfigHolder
import measurement.ViewListener
import tasks.TaskSource
import tasks.Tasks
import tasks.ValidationResult
import tasks.Validator

class StatusHelper : ScoreInit, Validator, ViewListener {
    companion object {
        val instance: StatusHelper = StatusHelper()

        // Runs the action; a new failure gets the given cause attached as suppressed
        @JvmStatic
        suspend fun invokeSafely(collector: q0_2, action: suspend q0_2.(Throwable?) -> Unit, cause: Throwable?) {
            try {
                action(collector, cause)
            } catch (e: Throwable) {
                // The identity check matters because Throwable.addSuppressed rejects a throwable
                // suppressing itself. In either case e is rethrown.
                if (cause != null && cause !== e) {
                    e.addSuppressed(cause)
                }
                throw e
            }
        }

        @JvmStatic
        fun getRequest(client: HttpClientFactory, url: String): HttpRequest {
            return client.createRequest(HttpMethod.GET, url, null)
        }

        // Completes the task with the result on success, else with an exception built from the status
        @JvmStatic
        fun setResultOrException(status: Status, result: Any?, source: TaskSource) {
            // A status code of zero or below counts as success; for example, 0 completes the task
            // with result, while any positive code fails it.
            if (status.statusCode <= 0) {
                source.setResult(result)
                return
            }
            val exception: StatusException =
                if (status.resolution != null) ResolvableStatusException(status) else StatusException(status)
            source.task.setException(exception)
        }

        @JvmStatic
        fun areEqual(first: Any?, second: Any?): Boolean {
            // The identity check covers two nulls. A null first argument with a non-null second
            // gives false.
            return first === second || (first != null && first.equals(second))
        }
    }

    override val config: Any?
        get() {
            ConfigHolder.defaults
            return pa_2.m.a().n()
        }

    override fun onDetached() {
    }

    override fun onViewAttached(view: View) {
    }

    override fun validate(value: Void?): ValidationResult<Boolean> {
        return Tasks.forResult(true)
    }
}
