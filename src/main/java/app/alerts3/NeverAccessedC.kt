/*
 * Constant message text, equal in value to NeverAccessedA and NeverAccessedB.
 */
package app.alerts3

const val NeverAccessedC = "Should never be accessed"
