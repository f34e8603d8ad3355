package de.zenlevan.chinesedriverslicence

import org.junit.Assert.assertEquals
import org.junit.Test

class ConstantsTest {

    @Test
    fun ratingRules() {
        assertEquals(0.0, Constants.getRating(""), 0.0)
        // The latest answer weighs most: "xo" is 2 / (2^2 - 0.7).
        assertEquals(2 / 3.3, Constants.getRating("xo"), 1e-9)
        assertEquals(-1.0, Constants.getRating("xo?"), 0.0)
        // Only the last 16 answers count, so a 17th right answer changes nothing.
        assertEquals(Constants.getRating("o".repeat(16)), Constants.getRating("o".repeat(17)), 0.0)
    }
}
