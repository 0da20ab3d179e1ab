/*
 * Looks up an AppType from a string, lowercasing the input and preferring exact alias or name
 * matches over prefix matches.
 */
package app.maps.util

object MapTypeResolver {
    /**
     * Resolves type from string, or returns [fallback] if none matches
     */
    fun findOrDefault(fallback: AppType, type: String?): AppType = find(type) ?: fallback

    /**
     * Resolves type from string
     */
    fun find(type: String?): AppType? {
        if (type.isNullOrEmpty()) return null

        val lowerCaseType = type.lowercase()

        var result: AppType? = null
        for (t in AppType.entries) {
            // An exact match returns at once, even after a prefix match was found. Otherwise, the
            // first prefix-only entry in declaration order whose alias begins the input wins.
            if (!t.prefixOnly && (t.alias == lowerCaseType || t.name.lowercase() == lowerCaseType)) {
                return t
            }
            else if (t.prefixOnly && result == null && lowerCaseType.startsWith(t.alias)) {
                result = t
            }
        }
        return result
    }
}
