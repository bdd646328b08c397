package app.alerts.clustering

import app.alerts.handlers2.AlertHandler
import app.alerts2.Alert3

/**
 * Alert3 handler base; PoliceAlert derives from it.
 */
abstract class PoliceAlertBase: AlertHandler<Alert3>()
