// Stand-in for kotlinx-serialization's EmptySerializersModule: the module that holds no extra
// serializers.
package json.defaults

import json.modules.SerializersModule

object EmptySerializersModule : SerializersModule()
