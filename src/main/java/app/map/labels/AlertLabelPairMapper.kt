package app.map.labels

import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.AlertMapLabelData

/** Pairs an alert with its [AlertMapLabelData], or returns null when the alert has no map label. */
internal object AlertLabelPairMapper : (Alert) -> Pair<Alert, AlertMapLabelData>? {
    /**
     * A null mapLabel yields null rather than a pair with a missing label.
     */
    override fun invoke(alert: Alert): Pair<Alert, AlertMapLabelData>? = alert.mapLabel?.let { alert to it }
}
