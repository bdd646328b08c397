package app.alerts.clustering

import app.alerts.handlers2.AlertHandler
import app.alerts2.AlertGroup

/**
 * AlertGroup handler base; PoliceAlert derives from it.
 */
abstract class PoliceAlertBase: AlertHandler<AlertGroup>()
