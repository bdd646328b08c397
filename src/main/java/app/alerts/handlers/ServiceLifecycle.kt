package app.alerts.handlers

/**
 * start begins work; destroy tears it down.
 */
interface ServiceLifecycle {
    fun destroy()

    fun start()
}
