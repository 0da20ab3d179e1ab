package app.rawinfo

import rawinfo.RawInfo

/**
 * The second constructor argument is not stored anywhere.
 */
class RawInfoHolder(val index: Int, unused: Int, val rawInfo: RawInfo)
