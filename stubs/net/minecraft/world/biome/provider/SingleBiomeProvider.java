// Stand-in for Minecraft 1.16.5's net.minecraft.world.biome.provider.SingleBiomeProvider: one
// biome everywhere. Its codec is not part of the stand-in.
package net.minecraft.world.biome.provider;

import com.mojang.serialization.Codec;

import java.util.Collections;

import net.minecraft.world.biome.Biome;

public class SingleBiomeProvider extends BiomeProvider {
    private final Biome biome;

    public SingleBiomeProvider(Biome biome) {
        super(Collections.singletonList(biome));
        this.biome = biome;
    }

    public Biome func_225526_b_(int x, int y, int z) {
        return biome;
    }

    protected Codec<? extends BiomeProvider> func_230319_a_() {
        throw new UnsupportedOperationException("not part of the stand-in");
    }

    public BiomeProvider func_230320_a_(long seed) {
        return this;
    }
}
