// Stand-in for Mojang's com.mojang.serialization.MapCodec.
package com.mojang.serialization;

import java.util.Objects;
import java.util.Optional;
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

    /** One key holding the value; a missing key gives the default when there is one. */
    static <A> MapCodec<A> field(String name, Codec<A> codec, Optional<A> defaultValue) {
        return new MapCodec<>() {
            @Override
            public DataResult<CompoundTag> encode(A value, CompoundTag into) {
                if (defaultValue.isPresent() && Objects.equals(defaultValue.get(), value)) return DataResult.success(into);
                return codec.encodeStart(value).map(tag -> {
                    into.put(name, tag);
                    return into;
                });
            }

            @Override
            public DataResult<A> decode(CompoundTag from) {
                Tag tag = from.get(name);
                if (tag != null) return codec.parse(tag);
                return defaultValue.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "No key " + name));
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
