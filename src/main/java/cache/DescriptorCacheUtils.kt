package cache

import app.errors.Serializer
import serializers.NullableSerializer

abstract class DescriptorCacheUtils {

    companion object {
        /**
         * Wraps at most once, so a nullable descriptor never gains a second NullableSerializer
         * layer.
         */
        @JvmStatic
        fun Serializer.ensureCached(): Serializer {
            // A serializer whose descriptor is already nullable is returned unchanged
            if (descriptor.isNullable) {
                return this
            } else {
                return NullableSerializer(this)
            }
        }
    }
}
