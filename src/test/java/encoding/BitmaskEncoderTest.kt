package encoding

import org.junit.Assert.assertEquals
import org.junit.Test

/** Order options travel to the server as a bit string and come back run-length packed. */
class BitmaskEncoderTest {

    @Test
    fun encodesOptionsWithReservedTenthBit() {
        assertEquals("1000000101", BitmaskEncoder.encodeIds(setOf(1, 3)))
        assertEquals("101000000000", BitmaskEncoder.encodeIds(setOf(12)))
    }

    @Test
    fun decodesPackedZerosAndSkipsReservedBit() {
        assertEquals(setOf(1, 3), BitmaskEncoder.decodeIds("1000000101"))
        // "1b11" is a one followed by eleven zeros: option 12; the reserved tenth bit is not an option.
        assertEquals(setOf(12), BitmaskEncoder.decodeIds("1b11"))
        assertEquals(emptySet<Int>(), BitmaskEncoder.decodeIds(""))
    }
}
