// Stand-in for Mojang's com.mojang.serialization.Codec.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

/**
 * Turns values into NBT tags and back: {@code encodeStart(value)} gives the tag, {@code parse(tag)} the
 * value. Both report failures through {@link DataResult}.
 */
public interface Codec<A> {
    /**
     * Works only on NBT tags and takes no DynamicOps argument, unlike DataFixerUpper's Codec,
     * whose encodeStart and parse both take the ops to encode into or read from.
     */
    DataResult<Tag> encodeStart(A value);

    DataResult<A> parse(Tag tag);

    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<Tag, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<Tag> encodeStart(A value) {
                return DataResult.success(encoder.apply(value));
            }

            @Override
            public DataResult<A> parse(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    private static <A> Function<Tag, DataResult<A>> number(Function<NumericTag, A> read) {
        return tag -> tag instanceof NumericTag n ? DataResult.success(read.apply(n))
                : DataResult.error(() -> "Not a number: " + tag);
    }

    Codec<Integer> INT = of(IntTag::new, number(NumericTag::getAsInt));

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    /** The same codec, with a check on the values it writes and reads. */
    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<Tag> encodeStart(A value) {
                return check.apply(value).flatMap(self::encodeStart);
            }

            @Override
            public DataResult<A> parse(Tag tag) {
                return self.parse(tag).flatMap(check);
            }
        };
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<Tag> encodeStart(B value) {
                return self.encodeStart(from.apply(value));
            }

            @Override
            public DataResult<B> parse(Tag tag) {
                return self.parse(tag).flatMap(to);
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<Tag> encodeStart(List<A> values) {
                ListTag list = new ListTag();
                for (A value : values) {
                    DataResult<Tag> tag = self.encodeStart(value);
                    if (tag.isError()) return tag;
                    list.add(tag.getOrThrow());
                }
                return DataResult.success(list);
            }

            @Override
            public DataResult<List<A>> parse(Tag tag) {
                if (!(tag instanceof ListTag list)) return DataResult.error(() -> "Not a list: " + tag);
                List<A> values = new ArrayList<>();
                for (Tag element : list) {
                    DataResult<A> value = self.parse(element);
                    if (value.isError()) return DataResult.error(value.errorMessage()::get);
                    values.add(value.getOrThrow());
                }
                return DataResult.success(values);
            }
        };
    }
}
