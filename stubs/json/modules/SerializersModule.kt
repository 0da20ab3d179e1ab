// Stand-in for kotlinx-serialization's SerializersModule: the set of extra serializers a Json
// instance may look up while decoding.
package json.modules

open class SerializersModule
