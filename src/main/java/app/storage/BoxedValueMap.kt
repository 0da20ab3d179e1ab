/*
 * Stores key-value pairs in an insertion-ordered map. Nulls, booleans, bytes, ints, longs, floats,
 * doubles, strings and object arrays of these are kept as is, and primitive arrays are copied into
 * boxed ones. Any other type throws IllegalArgumentException, after earlier keys of the same call
 * were already stored.
 */
package app.storage

import java.util.HashMap
import java.util.LinkedHashMap

// Mode 1 uses the default capacity, any other mode presizes the map for 8 entries.
class BoxedValueMap(mode: Int)
{
	@JvmField
	val entries: LinkedHashMap<String, Any?> = when (mode)
	{
		// Presized capacity is 8 / 0.75 + 1 = 11.67, truncated to 11.
		1    -> LinkedHashMap()
		else -> LinkedHashMap((8 / 0.75f + 1.0f).toInt())
	}
	
	fun putValues(values: HashMap<String, Any?>)
	{
		for ((key, entryValue) in values)
		{
			var value = entryValue
			if (value != null)
			{
				when (value::class)
				{
					Boolean::class,
					Byte::class,
					Int::class,
					Long::class,
					Float::class,
					Double::class,
					String::class,
					
					Array<Boolean>::class,
					Array<Byte>::class,
					Array<Int>::class,
					Array<Long>::class,
					Array<Float>::class,
					Array<Double>::class,
					
					Array<String>::class
						                  ->
						{
						}
					
					// Primitive arrays are stored as boxed arrays, anything else is rejected
					else ->
					{
						value = when (value::class)
						{
							// Copies element by element, so intArrayOf(1, 2) is stored as a new
							// Array<Int> of 1 and 2.
							BooleanArray::class -> Array((value as BooleanArray).size, { index -> (value as BooleanArray)[index] })
							ByteArray::class    -> Array((value as ByteArray).size, { index -> (value as ByteArray)[index] })
							IntArray::class     -> Array((value as IntArray).size, { index -> (value as IntArray)[index] })
							LongArray::class    -> Array((value as LongArray).size, { index -> (value as LongArray)[index] })
							FloatArray::class   -> Array((value as FloatArray).size, { index -> (value as FloatArray)[index] })
							DoubleArray::class  -> Array((value as DoubleArray).size, { index -> (value as DoubleArray)[index] })
							
							else                -> throw IllegalArgumentException("Key $key has invalid type ${value::class}")
						}
					}
				}
			}
			
			// A repeated key replaces the value but keeps its first insertion position.
			entries.put(key, value)
		}
	}
}
