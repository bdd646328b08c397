/*
 * Suspending TaskScope helper that passes the request and handler to send and returns its result.
 */
package app.alerts

import concurrent.TaskScope
import http.HttpRequest
import http.ResponseHandler
import http.send

internal suspend fun TaskScope.collectResponse(request: HttpRequest, handler: ResponseHandler) =
    send(request, handler)
