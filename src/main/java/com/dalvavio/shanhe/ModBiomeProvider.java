/*
 * Biome provider that forwards its biome list to BiomeProvider. Its biome lookup, codec and
 * seeded-copy overrides each return null.
 */
package com.dalvavio.shanhe;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.provider.BiomeProvider;

public class ModBiomeProvider extends BiomeProvider {

    protected ModBiomeProvider(List<Biome> biomes) {

        super(biomes);

    }

    @Override
    public Biome func_225526_b_(int x, int y, int z) {

        return null;

    }

    @Override
    protected Codec<? extends BiomeProvider> func_230319_a_() {
        return null;
    }

    @Override
    public BiomeProvider func_230320_a_(long seed) {
        return null;
    }
}
