// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: decodes from and encodes to
// the fields of a Map, with only the members that the shanhe mod calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Returns the value straight from a Map, where DataFixerUpper's MapCodec.decode takes
     * DynamicOps and wraps the result in a DataResult.
     */
    public abstract A decode(Map<String, Object> input);

    public abstract void encode(A value, Map<String, Object> output);

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<S>() {
            public S decode(Map<String, Object> input) {
                return to.apply(self.decode(input));
            }

            public void encode(S value, Map<String, Object> output) {
                self.encode(from.apply(value), output);
            }
        };
    }

    public Codec<A> codec() {
        return new Codec<A>() {
            @SuppressWarnings("unchecked")
            public A decode(Object input) {
                return MapCodec.this.decode((Map<String, Object>) input);
            }

            public Object encode(A value) {
                Map<String, Object> output = new LinkedHashMap<>();
                MapCodec.this.encode(value, output);
                return output;
            }
        };
    }
}
