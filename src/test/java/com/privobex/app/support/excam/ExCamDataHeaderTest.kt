package com.privobex.app.support.excam

import org.junit.Assert.assertEquals
import org.junit.Test

/** The header row of a camera data file, written by dump() and read back by parse(). */
class ExCamDataHeaderTest {
    @Test
    fun dumpedHeaderParsesBackFromTheMetaKey() {
        val header = ExCamDataHeader("cameras", "2024-05-01", revision = 3, count = 42)
        assertEquals(header, ExCamDataHeader.parse("{\"_meta\":${header.dump()}}"))
        // Fields the class does not declare are skipped; an absent revision reads as 0.
        val parsed = ExCamDataHeader.parse("{\"_meta\":{\"name\":\"n\",\"date\":\"2024-01-02\",\"source\":\"x\"}}")
        assertEquals(0, parsed.revision)
    }
}
