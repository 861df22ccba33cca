// Stand-in for Mojang's com.mojang.serialization.MapCodec.
package com.mojang.serialization;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Writes a value into the keys of a compound tag and reads it back from them. */
public interface MapCodec<A> {
    DataResult<CompoundTag> encode(A value, CompoundTag into);

    DataResult<A> decode(CompoundTag from);

    /** A value with no data of its own: nothing is written and decoding always yields a new one. */
    static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public DataResult<CompoundTag> encode(A a, CompoundTag into) {
                return DataResult.success(into);
            }

            @Override
            public DataResult<A> decode(CompoundTag from) {
                return DataResult.success(value.get());
            }
        };
    }

    /** The value as a whole compound tag. */
    default Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<Tag> encodeStart(A value) {
                return self.encode(value, new CompoundTag()).map(tag -> tag);
            }

            @Override
            public DataResult<A> parse(Tag tag) {
                return tag instanceof CompoundTag compound ? self.decode(compound)
                        : DataResult.error(() -> "Not a compound: " + tag);
            }
        };
    }
}
