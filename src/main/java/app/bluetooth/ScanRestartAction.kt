/*
 * Builds a suspend callback that ignores its Int argument and restarts the connection's scan.
 */
package app.bluetooth

fun ScanRestartAction(connection: Connection): suspend (Int) -> Unit = {
    connection.restartScan()
}
