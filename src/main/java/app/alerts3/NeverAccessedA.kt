/*
 * Message for the error DsAlert's zone list throws at ordinal 3.
 */
package app.alerts3

const val NeverAccessedA = "Should never be accessed"
