/*
 * Pairs a tag with a request body string.
 */
package app.query

class RequestData(val tag: String, val requestBody: String)
