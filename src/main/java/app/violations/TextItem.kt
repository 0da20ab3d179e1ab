/*
 * Plain-text row in the violations list, drawn with view type 0.
 */
package app.violations

class TextItem(text: String) : ListItem() {

    val text: String = text

}
