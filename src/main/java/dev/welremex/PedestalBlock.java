package dev.welremex;

import com.mojang.serialization.MapCodec;

/**
 * Runic Pedestal: holds a charge crystal for a nearby altar and opens no menu. Its kind is
 * INSERTION, so it is neither an altar nor an anvil.
 */
public final class PedestalBlock extends StationBlock {
    public static final MapCodec<PedestalBlock> CODEC = simpleCodec(PedestalBlock::new);

    public PedestalBlock(Properties properties) {
        super(Kind.INSERTION, properties);
    }

    @Override
    protected MapCodec<? extends StationBlock> codec() {
        return CODEC;
    }
}
