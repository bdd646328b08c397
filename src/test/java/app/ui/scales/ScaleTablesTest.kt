package app.ui.scales

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The legacy scale positions that settings migration reads back as distances in miles. */
class ScaleTablesTest {
    @Test
    fun highScaleStepsRunFromFeetIntoMilesInRisingOrder() {
        val steps = ScaleTables.highScaleSteps
        // 100 ft is 100/5280 mi; 1000 ft (about 0.189 mi) still comes before the 0.2 mi step.
        assertEquals(100.0 / 5280.0, steps[0], 1e-9)
        assertTrue(steps.toString(), steps.zipWithNext().all { (a, b) -> a < b })
    }
}
