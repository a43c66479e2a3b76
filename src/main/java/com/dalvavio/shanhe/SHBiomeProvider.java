/*
 * Biome source that gives each position one of four biomes, picked from the area temperature and
 * rain that SHTerrainGenerator.readArea returns for this seed. The same four biomes are handed to
 * the BiomeProvider base as the set it can produce. Only the seed survives encoding. Decoding
 * rebuilds the provider with both flags false and the built-in biome registry. func_230320_a_
 * copies the current flags and registry into a provider for a new seed.
 */
package com.dalvavio.shanhe;

import com.mojang.serialization.Codec;

import java.util.Arrays;

import net.minecraft.util.registry.Registry;
import net.minecraft.util.registry.WorldGenRegistries;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.Biomes;
import net.minecraft.world.biome.provider.BiomeProvider;

public class SHBiomeProvider extends BiomeProvider {

    /**
     * Only the seed is serialised, under key "seed", over the built-in biome registry.
     */
    public static final Codec<SHBiomeProvider> CODEC = Codec.LONG.fieldOf("seed").xmap(
            seed -> new SHBiomeProvider(seed, false, false, WorldGenRegistries.field_243657_i), SHBiomeProvider::seed).codec();
    private final long seed;
    private final boolean legacyBiomeInitLayer;
    private final boolean largeBiomes;
    private final Registry<Biome> lookupRegistry;

    public SHBiomeProvider(long seed, boolean legacyBiomeInitLayer, boolean largeBiomes, Registry<Biome> lookupRegistry) {

        // This list should hold exactly the four biomes that func_225526_b_ can return.
        super(Arrays.asList(lookupRegistry.func_243576_d(Biomes.field_76772_c), lookupRegistry.func_243576_d(Biomes.field_76769_d),
                lookupRegistry.func_243576_d(Biomes.field_76767_f), lookupRegistry.func_243576_d(Biomes.field_76774_n)));

        this.seed = seed;
        this.legacyBiomeInitLayer = legacyBiomeInitLayer;
        this.largeBiomes = largeBiomes;
        this.lookupRegistry = lookupRegistry;
    }

    public long seed() {
        return this.seed;
    }

    /**
     * Takes biome coordinates, a quarter of block coordinates, and picks the biome from the area's
     * temperature and rain at that block.
     */
    @Override
    public Biome func_225526_b_(int x, int y, int z) {

        // Shifting left by 2 turns biome coordinates into block coordinates, so biome x = 3 reads
        // the block at x = 12. Each call reads the area data twice, once for ".temp" and once for
        // ".rain".
        int temp = SHTerrainGenerator.readArea(this.seed, x << 2, z << 2, ".temp");
        int rain = SHTerrainGenerator.readArea(this.seed, x << 2, z << 2, ".rain");

        // The order of the tests decides ties. temp -3 gives field_76774_n whatever the rain. temp
        // 3 with rain -1 gives field_76769_d. temp 3 with rain 3 falls through to field_76767_f.
        // temp 0 with rain 0 ends at field_76772_c.
        if (temp < -2) {
            return lookupRegistry.func_243576_d(Biomes.field_76774_n);
        } else if (temp > 2 && rain < 0) {
            return lookupRegistry.func_243576_d(Biomes.field_76769_d);
        } else if (rain > 2) {
            return lookupRegistry.func_243576_d(Biomes.field_76767_f);
        }
        return lookupRegistry.func_243576_d(Biomes.field_76772_c);

    }

    @Override
    protected Codec<? extends BiomeProvider> func_230319_a_() {
        return CODEC;
    }

    @Override
    public BiomeProvider func_230320_a_(long seed) {
        return new SHBiomeProvider(seed, this.legacyBiomeInitLayer, this.largeBiomes, this.lookupRegistry);
    }
}
