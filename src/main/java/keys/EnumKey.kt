package keys

/** A named endpoint a request can be addressed to instead of a fixed URL. */
interface EnumKey
