package app.components

/**
 * A part of the main screen that may consume a back press. MainActivity asks the handlers in
 * priority order, highest first, and stops at the first that consumes the press.
 */
interface BackPressHandler {
    val priority: Int

    /**
     * Returns true when the press was consumed.
     */
    fun handleBackPress(): Boolean
}
