/*
 * Returns the mock speed setting's current value, read again on each call.
 */
package app.alerts2

import com.privobex.app.settings.definitions.dev.SVMockSpeed

class MockSpeedGetter(private val speed: SVMockSpeed) : () -> Double? {
    override fun invoke() = speed.value
}
