package app.query

import org.junit.Assert.assertEquals
import org.junit.Test

/** Every request to the dispatch server sends its parameters as QueryBuilder joins them. */
class QueryBuilderTest {

    @Test
    fun joinsParamsThenRepeatedLocations() {
        val query = QueryBuilder()
        QueryBuilder.putInt(query, "a", 1)
        QueryBuilder.putString(query, "a", "2")
        query.locations.add(ReadOnlyEntry("x"))
        query.locations.add(ReadOnlyEntry("y"))
        assertEquals("a=2&loc=x&loc=y", query.toString())
        assertEquals("", QueryBuilder().toString())
    }
}
