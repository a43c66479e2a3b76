// Stand-in for DataFixerUpper's com.mojang.serialization.Codec, with only the members that the
// shanhe mod and the example call. Values are plain Java objects, a record is a Map of its fields.
package com.mojang.serialization;

import java.util.Map;

public interface Codec<A> {
    Codec<Long> LONG = new Codec<Long>() {
        // Bad input throws here, while the library's codecs return a failed DataResult.
        public Long decode(Object input) {
            return ((Number) input).longValue();
        }

        public Object encode(Long value) {
            return value;
        }
    };

    A decode(Object input);

    Object encode(A value);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<A>() {
            public A decode(Map<String, Object> input) {
                return Codec.this.decode(input.get(name));
            }

            public void encode(A value, Map<String, Object> output) {
                output.put(name, Codec.this.encode(value));
            }
        };
    }
}
