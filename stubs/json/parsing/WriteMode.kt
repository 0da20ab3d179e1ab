// Stand-in for kotlinx-serialization-json's WriteMode (internal there): the kind of structure a
// streaming decoder is reading.
package json.parsing

enum class WriteMode {
    OBJ,
    LIST,
    MAP
}
