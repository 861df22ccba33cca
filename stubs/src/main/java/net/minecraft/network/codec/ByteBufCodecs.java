// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    /** Sends the value as the tag its codec writes (wrapped in a compound under "v"). */
    public static <T> StreamCodec<FriendlyByteBuf, T> fromCodec(Codec<T> codec) {
        return StreamCodec.of((buffer, value) -> {
            CompoundTag tag = new CompoundTag();
            tag.put("v", codec.encodeStart(value).getOrThrow());
            buffer.writeNbt(tag);
        }, buffer -> codec.parse(buffer.readNbt().get("v")).getOrThrow());
    }
}
