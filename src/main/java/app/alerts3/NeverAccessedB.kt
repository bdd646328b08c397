/*
 * Message for the error R4Alert's zone list throws at ordinal 3.
 */
package app.alerts3

const val NeverAccessedB = "Should never be accessed"
