/*
 * Detail row holding a label and value, with bold and copy flags.
 */
package app.order.adapter

class LabelValueRow(
    val label: String,
    val value: String,
    val bold: Boolean,
    val copyable: Boolean
) : DetailItem()
