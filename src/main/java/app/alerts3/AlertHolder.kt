/*
 * Carries one LockoutAlert, fixed at construction, in a read-only property.
 */
package app.alerts3

class AlertHolder(
    val alert: LockoutAlert,
)
