// Stand-in for Minecraft 1.16.5's net.minecraft.world.biome.provider.BiomeProvider, with only the
// members that the shanhe mod calls.
package net.minecraft.world.biome.provider;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.world.biome.Biome;

public abstract class BiomeProvider {
    /**
     * The list is dropped here, while the game's provider keeps it.
     */
    protected BiomeProvider(List<Biome> biomes) {
    }

    public abstract Biome func_225526_b_(int x, int y, int z);

    protected abstract Codec<? extends BiomeProvider> func_230319_a_();

    public abstract BiomeProvider func_230320_a_(long seed);
}
