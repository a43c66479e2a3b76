// Stand-in for Minecraft 1.16.5's net.minecraft.world.gen.ChunkGenerator, with only the members
// that the shanhe mod and the example call.
package net.minecraft.world.gen;

import com.mojang.serialization.Codec;

import net.minecraft.world.IBlockReader;
import net.minecraft.world.IWorld;
import net.minecraft.world.biome.provider.BiomeProvider;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.feature.structure.StructureManager;
import net.minecraft.world.gen.settings.DimensionStructuresSettings;

public abstract class ChunkGenerator {
    private final BiomeProvider biomeProvider;

    /**
     * Drops the population source, structure settings and seed, which the game's ChunkGenerator
     * keeps.
     */
    public ChunkGenerator(BiomeProvider populationSource, BiomeProvider runtimeSource, DimensionStructuresSettings structures, long seed) {
        this.biomeProvider = runtimeSource;
    }

    public BiomeProvider getBiomeProvider() {
        return biomeProvider;
    }

    protected abstract Codec<? extends ChunkGenerator> func_230347_a_();

    public abstract ChunkGenerator func_230349_a_(long seed);

    public abstract void func_225551_a_(WorldGenRegion region, IChunk chunk);

    public abstract void func_230352_b_(IWorld world, StructureManager structures, IChunk chunk);

    public abstract int func_222529_a(int x, int z, Heightmap.Type type);

    public abstract IBlockReader func_230348_a_(int x, int z);

    public int func_205470_d() {
        return 64;
    }
}
