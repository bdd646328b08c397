package app.alerts.handlers

/**
 * start2 begins work; destroy tears it down.
 */
interface ServiceLifecycle {
    fun destroy()

    fun start2()
}
