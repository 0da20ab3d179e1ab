// Stand-in for the long-keyed sparse array that a drawable container state shares with its copies
// (appcompat keeps the state classes internal): served androidx.collection.LongSparseArray, under
// the name the state file uses.
package collection

import androidx.collection.LongSparseArray

class IntCache : LongSparseArray<Long>()
