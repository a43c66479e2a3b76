// Stand-in for Forge 36's net.minecraftforge.common.world.ForgeWorldType: a world type that makes
// its chunk generator through its factory.
package net.minecraftforge.common.world;

import net.minecraft.util.registry.Registry;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.DimensionSettings;

public class ForgeWorldType {
    private final IBasicChunkGeneratorFactory factory;

    public ForgeWorldType(IBasicChunkGeneratorFactory factory) {
        this.factory = factory;
    }

    public ChunkGenerator createChunkGenerator(Registry<Biome> biomeRegistry, Registry<DimensionSettings> dimensionSettingsRegistry, long seed) {
        return factory.createChunkGenerator(biomeRegistry, dimensionSettingsRegistry, seed);
    }

    public interface IBasicChunkGeneratorFactory {
        ChunkGenerator createChunkGenerator(Registry<Biome> biomeRegistry, Registry<DimensionSettings> dimensionSettingsRegistry, long seed);
    }
}
