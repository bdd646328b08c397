/*
 * Suspending wrapper that runs the manager's auto-connect until it returns.
 */
package app.ble

suspend fun scanSuspendLambda(manager:HwrClient) {
    manager.runAutoConnect()
}
