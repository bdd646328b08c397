package app.alerts2

/** Is mocking speed enabled in the dev settings? */
object MockSpeedEnabled : () -> Boolean {
    /**
     * Any value above 0.5 counts as enabled; 0.5 itself does not.
     */
    override fun invoke() = MockSettings.devSettings.mockSpeed.value > 0.5
}
