/*
 * Plain holder for a file entry; without an equals override, instances compare by identity.
 */
package app.settings3

class FileGroupConfig(
    val uiName: String,
    val fileName: String,
    val cities: Set<Any>,
    val groups: Set<Any>,
    val enabled: Boolean
)
