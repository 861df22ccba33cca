// Stand-in for Minecraft's net.minecraft.core.Holder.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** Only registered holders are in tags: their id is looked up in the tag's JSON files. */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(key -> standin.Data.inTag(tag, key.location())).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** A registered value; equal to any holder with the same key (DeferredHolder included). */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override public T value() { return value; }

        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override public boolean equals(Object o) {
            return o instanceof Holder<?> h && h.unwrapKey().equals(unwrapKey());
        }

        @Override public int hashCode() { return key.hashCode(); }

        @Override public String toString() { return "Reference{" + key.location() + "}"; }
    }
}
