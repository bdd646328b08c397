package app.alerts2

import com.privobex.app.support.alerts.AlertAction

/**
 * Returns an empty list of alert actions on every invocation.
 */
object EmptyListProvider : () -> List<AlertAction> {
    override fun invoke(): List<AlertAction> = emptyList()
}
