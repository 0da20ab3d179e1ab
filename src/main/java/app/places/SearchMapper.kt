/*
 * Turns an API response into search results with the owner's parser, tagging every entry SEARCH
 * when kind is 0 and MAP for any other value.
 */
package app.places

import app.address2.PlaceKind
import app.state2.ApiResponse
import search.ParseResult

    internal class SearchMapper(
        private val owner: MapSearchRepository,
        private val kind: Int
    ) : (ApiResponse) -> ParseResult {
    override fun invoke(p1: ApiResponse): ParseResult {
        return when (kind) {
            0 -> owner.parser.parseSearchResponse(p1, PlaceKind.SEARCH)
            else -> owner.parser.parseSearchResponse(p1, PlaceKind.MAP)
        }
    }
}
