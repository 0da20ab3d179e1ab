/*
 * Detail row that carries a single line of text.
 */
package app.order.adapter

class TextRow(val text: String) : DetailItem()
