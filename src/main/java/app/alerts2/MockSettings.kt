/*
 * Holds lazily built dev mock sources, each pairing an on/off check with a supplier of mock data.
 * Each source is created on first access of its `lazy` holder and reads `AppSettings.dev` at that
 * moment. Whether mock data is used, and when the supplier runs, is left to whoever reads these
 * sources.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.dev.SGDev
import com.privobex.app.settings.definitions.dev.SVMockEnabled

object MockSettings {
    val devSettings: SGDev get() = AppSettings.dev

    /**
     * Neither function is called here. `controlFn` answers whether mocking is on, and
     * `mockDataFetcher` produces the mock value.
     */
    open class MockSource<T>(
        val controlFn: () -> Boolean,
        val mockDataFetcher: () -> T,
    )

    // Mock source switched on and off by a dev preference
    class PrefMockSource<T>(
        pref: SVMockEnabled,
        mockDataFetcher: () -> T,
    ) : MockSource<T>(
        controlFn = { pref.value },
        mockDataFetcher = mockDataFetcher,
    )

    /**
     * These five sources all watch the same `mockV1Connection` pref, so one switch toggles them
     * together. The pref is read on every `controlFn` call, so a change applies without rebuilding
     * the source.
     */
    val mockConnectionStateLazy = lazy {
        PrefMockSource(
            pref = devSettings.mockV1Connection,
            mockDataFetcher = { ConnectedStateProvider() },
        )
    }
    val mockDisplayDataLazy = lazy {
        PrefMockSource(
            pref = devSettings.mockV1Connection,
            mockDataFetcher = ::DefaultByteArrayFactory,
        )
    }
    val mockAlertTableLazy = lazy {
        PrefMockSource(
            pref = devSettings.mockV1Connection,
            mockDataFetcher = BytePatterns,
        )
    }
    val mockV1ConnectionLazyD = lazy {
        PrefMockSource(
            pref = devSettings.mockV1Connection,
            mockDataFetcher = { ZeroValueProvider() },
        )
    }
    val mockRawFrameLazy = lazy {
        PrefMockSource(
            pref = devSettings.mockV1Connection,
            mockDataFetcher = UuidBytesSupplier,
        )
    }

    /**
     * Speed uses a dedicated enable check instead of a pref, so it builds the base `MockSource`
     * directly.
     */
    val mockSpeedLazy = lazy {
        MockSource(
            controlFn = MockSpeedEnabled,
            mockDataFetcher = MockSpeedGetter(devSettings.mockSpeed),
        )
    }

    /**
     * Aircraft and crowdsourced mocks each have their own pref.
     */
    val mockAircraftLazy = lazy {
        PrefMockSource(
            pref = devSettings.mockAircraft,
            mockDataFetcher = TestAircraftList,
        )
    }
    val mockCrowdsourcedLazy = lazy {
        PrefMockSource(
            pref = devSettings.mockCrowdsourced,
            mockDataFetcher = { PoliceTestAlerts() },
        )
    }
}
