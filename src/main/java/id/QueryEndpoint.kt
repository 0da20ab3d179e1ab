/*
 * Pairs a query type string with its endpoint string, both read-only.
 */
package id

class QueryEndpoint(val typeQuery: String, val endPoint: String)
