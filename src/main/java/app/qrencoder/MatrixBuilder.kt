package app.qrencoder

import app.core.EncodingException
import app.levels.EcLevels
import com.google.zxing.common.BitArray
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.google.zxing.qrcode.decoder.Version

/**
 * Lays out a QR code matrix: function patterns, format and version information and the masked
 * data bits, and scores a matrix for the mask choice.
 */
object MatrixBuilder {
    private const val EMPTY: Byte = -1

    /** BCH generator of the 15-bit format information, x^10 + x^8 + x^5 + x^4 + x^2 + x + 1. */
    private const val FORMAT_INFO_POLY = 0x537

    /** XOR mask applied to the format information so that it is never all zero. */
    private const val FORMAT_INFO_MASK = 0x5412

    /** BCH generator of the 18-bit version information, x^12 + x^11 + x^10 + x^9 + x^8 + x^5 + x^2 + 1. */
    private const val VERSION_INFO_POLY = 0x1f25

    /** Format information cells around the top-left finder, as (x, y), least significant bit first. */
    private val formatInfoCells = arrayOf(
        intArrayOf(8, 0), intArrayOf(8, 1), intArrayOf(8, 2), intArrayOf(8, 3), intArrayOf(8, 4),
        intArrayOf(8, 5), intArrayOf(8, 7), intArrayOf(8, 8), intArrayOf(7, 8), intArrayOf(5, 8),
        intArrayOf(4, 8), intArrayOf(3, 8), intArrayOf(2, 8), intArrayOf(1, 8), intArrayOf(0, 8),
    )

    /**
     * Redraws the whole matrix for the version: clears it, then places the finder, alignment and
     * timing patterns, the format information for the level (see [EcLevels]) and mask, the version
     * information from version 7 on, and the data bits with the mask applied.
     */
    fun build(dataBits: BitArray, level: Int, version: Version, maskPattern: Int, matrix: ByteMatrix) {
        matrix.clear(EMPTY)
        embedFunctionPatterns(version, matrix)
        embedFormatInfo(level, maskPattern, matrix)
        embedVersionInfo(version, matrix)
        embedDataBits(dataBits, maskPattern, matrix)
    }

    /**
     * Penalty for runs of five or more same-coloured modules in the rows (horizontal) or the
     * columns: 3 for a run of five, plus 1 for each module beyond five.
     */
    fun penaltyRule1(matrix: ByteMatrix, horizontal: Boolean): Int {
        val lines = if (horizontal) matrix.height else matrix.width
        val length = if (horizontal) matrix.width else matrix.height
        val cells = matrix.array
        var penalty = 0
        for (line in 0 until lines) {
            var run = 0
            var previous: Byte = EMPTY
            for (i in 0 until length) {
                val value = if (horizontal) cells[line][i] else cells[i][line]
                if (value == previous) {
                    run++
                } else {
                    if (run >= 5) {
                        penalty += run - 2
                    }
                    run = 1
                    previous = value
                }
            }
            if (run >= 5) {
                penalty += run - 2
            }
        }
        return penalty
    }

    private fun embedFunctionPatterns(version: Version, matrix: ByteMatrix) {
        val size = matrix.width
        // Finder patterns with their light separators in three corners.
        embedFinder(0, 0, matrix)
        embedFinder(size - 7, 0, matrix)
        embedFinder(0, size - 7, matrix)
        // The single dark module beside the bottom-left finder.
        matrix.set(8, matrix.height - 8, 1)
        // Alignment patterns at every pair of centres whose centre cell is still free, so none
        // overlaps a finder.
        val centers = version.alignmentPatternCenters
        if (version.versionNumber >= 2) {
            for (y in centers) {
                for (x in centers) {
                    if (matrix.get(x, y) == EMPTY) {
                        for (dy in -2..2) {
                            for (dx in -2..2) {
                                val ring = maxOf(kotlin.math.abs(dx), kotlin.math.abs(dy))
                                matrix.set(x + dx, y + dy, if (ring == 1) 0 else 1)
                            }
                        }
                    }
                }
            }
        }
        // Timing patterns along row 6 and column 6, dark on even positions.
        for (i in 8 until size - 8) {
            val bit = (i + 1) % 2
            if (matrix.get(i, 6) == EMPTY) {
                matrix.set(i, 6, bit)
            }
            if (matrix.get(6, i) == EMPTY) {
                matrix.set(6, i, bit)
            }
        }
    }

    /** A 7x7 finder at (left, top) and the one-module light border around it that fits in the matrix. */
    private fun embedFinder(left: Int, top: Int, matrix: ByteMatrix) {
        for (dy in -1..7) {
            for (dx in -1..7) {
                val x = left + dx
                val y = top + dy
                if (x < 0 || y < 0 || x >= matrix.width || y >= matrix.height) {
                    continue
                }
                val value = if (dx < 0 || dy < 0 || dx > 6 || dy > 6) {
                    0
                } else {
                    // Distance from the finder's centre: ring 0..1 dark, 2 light, 3 dark.
                    val ring = maxOf(kotlin.math.abs(dx - 3), kotlin.math.abs(dy - 3))
                    if (ring == 2) 0 else 1
                }
                matrix.set(x, y, value)
            }
        }
    }

    /** The 15 format bits, twice: around the top-left finder and split between the other two. */
    private fun embedFormatInfo(level: Int, maskPattern: Int, matrix: ByteMatrix) {
        if (maskPattern < 0 || maskPattern > 7) {
            throw EncodingException("Invalid mask pattern: $maskPattern")
        }
        val formatInfo = (EcLevels.level(level).bits shl 3) or maskPattern
        val bits = ((formatInfo shl 10) or bchCode(formatInfo, FORMAT_INFO_POLY)) xor FORMAT_INFO_MASK
        for (i in 0 until 15) {
            val bit = (bits shr i) and 1
            val cell = formatInfoCells[i]
            matrix.set(cell[0], cell[1], bit)
            if (i < 8) {
                matrix.set(matrix.width - i - 1, 8, bit)
            } else {
                matrix.set(8, matrix.height - 7 + (i - 8), bit)
            }
        }
    }

    /**
     * From version 7 on, the 18 version bits in a 6x3 block beside the top-right and bottom-left
     * finders, least significant bit first.
     */
    private fun embedVersionInfo(version: Version, matrix: ByteMatrix) {
        val number = version.versionNumber
        if (number < 7) {
            return
        }
        val bits = (number shl 12) or bchCode(number, VERSION_INFO_POLY)
        var bitIndex = 0
        for (i in 0 until 6) {
            for (j in 0 until 3) {
                val bit = (bits shr bitIndex) and 1
                bitIndex++
                matrix.set(i, matrix.height - 11 + j, bit)
                matrix.set(matrix.height - 11 + j, i, bit)
            }
        }
    }

    /**
     * Places the data bits in two-module columns from the bottom-right corner, going up and down
     * in turn and skipping the vertical timing column. Cells past the data get light modules;
     * every cell is flipped where the mask says so.
     */
    private fun embedDataBits(dataBits: BitArray, maskPattern: Int, matrix: ByteMatrix) {
        var bitIndex = 0
        var direction = -1
        var x = matrix.width - 1
        var y = matrix.height - 1
        while (x > 0) {
            if (x == 6) {
                x--
            }
            while (y >= 0 && y < matrix.height) {
                for (i in 0 until 2) {
                    val column = x - i
                    if (matrix.get(column, y) != EMPTY) {
                        continue
                    }
                    var bit = if (bitIndex < dataBits.size) dataBits.get(bitIndex++) else false
                    if (maskBit(maskPattern, column, y)) {
                        bit = !bit
                    }
                    matrix.set(column, y, bit)
                }
                y += direction
            }
            direction = -direction
            y += direction
            x -= 2
        }
        if (bitIndex != dataBits.size) {
            throw EncodingException("Not all bits consumed: $bitIndex/${dataBits.size}")
        }
    }

    /** The standard's eight data mask conditions for the module in column x and row y. */
    private fun maskBit(maskPattern: Int, x: Int, y: Int): Boolean = when (maskPattern) {
        0 -> (y + x) % 2 == 0
        1 -> y % 2 == 0
        2 -> x % 3 == 0
        3 -> (y + x) % 3 == 0
        4 -> (y / 2 + x / 3) % 2 == 0
        5 -> (y * x) % 2 + (y * x) % 3 == 0
        6 -> ((y * x) % 2 + (y * x) % 3) % 2 == 0
        7 -> ((y * x) % 3 + (y + x) % 2) % 2 == 0
        else -> throw IllegalArgumentException("Invalid mask pattern: $maskPattern")
    }

    /** Remainder of value * x^(degree of poly) divided by poly over GF(2). */
    private fun bchCode(value: Int, poly: Int): Int {
        val polyBits = 32 - Integer.numberOfLeadingZeros(poly)
        var remainder = value shl (polyBits - 1)
        while (32 - Integer.numberOfLeadingZeros(remainder) >= polyBits) {
            remainder = remainder xor (poly shl (32 - Integer.numberOfLeadingZeros(remainder) - polyBits))
        }
        return remainder
    }
}
