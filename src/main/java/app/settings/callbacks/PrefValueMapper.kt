package app.settings.callbacks

/**
 * Maps the positions of a seek bar (0 to [positionsCount] - 1, the stored pref value) to the
 * setting's values and back.
 */
interface PrefValueMapper<T> {
    val positionsCount: Int

    fun prefValueToValue(prefValue: Int): T

    /**
     * The position for [value]; a value between positions goes to a neighbouring one.
     */
    fun valueToPrefValue(value: T): Int
}
