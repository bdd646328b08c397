/*
 * Predicate that keeps only alerts whose map label is non-null.
 */
package mapui

import com.privobex.app.support.alerts.Alert

object MapLabelFilter : (Alert) -> Boolean {
    override fun invoke(alert: Alert): Boolean {
        return alert.mapLabel != null
    }
}
