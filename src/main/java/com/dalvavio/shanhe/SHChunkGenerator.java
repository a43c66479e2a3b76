/*
 * Chunk generator that builds every block column from a terrain top read per block from the area
 * data with the ".height" suffix. Below the top it places the settings' func_236115_c_ state. From
 * the top up to the settings' func_236119_g_ value it places the func_236116_d_ state. The private
 * column method feeds chunk filling, height queries and the single-column reader, so all three
 * agree. func_225551_a_ does nothing. The seed is the only value encoded; decoding rebuilds the
 * biome provider and settings from the built-in registries.
 */
package com.dalvavio.shanhe;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.WorldGenRegistries;
import net.minecraft.world.Blockreader;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.IWorld;
import net.minecraft.world.biome.provider.BiomeProvider;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.DimensionSettings;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.WorldGenRegion;
import net.minecraft.world.gen.feature.structure.StructureManager;

public final class SHChunkGenerator extends ChunkGenerator{

    /**
     * Only the seed is serialised, under key "seed". Decoding rebuilds the generator over the
     * built-in registries, as SHWorldType's factory builds it.
     */
    public static final Codec<SHChunkGenerator> CODEC = Codec.LONG.fieldOf("seed").xmap(
            seed -> new SHChunkGenerator(new SHBiomeProvider(seed, false, false, WorldGenRegistries.field_243657_i), seed,
                    () -> WorldGenRegistries.field_243658_j.func_243576_d(DimensionSettings.field_242734_c)),
            SHChunkGenerator::seed).codec();
    private final BiomeProvider biomeProvider;
    private final long seed;
    private final Supplier<DimensionSettings> settings;

    public SHChunkGenerator(BiomeProvider biomeProvider, long seed, Supplier<DimensionSettings> settings){
        // settings.get() is called here once, to give the base class its func_236108_a_ value.
        // column() calls the supplier again for each column.
        super(biomeProvider, biomeProvider, settings.get().func_236108_a_(), seed);

        this.biomeProvider = biomeProvider;
        this.seed = seed;
        this.settings = settings;
    }

    @Override
    protected Codec<? extends ChunkGenerator> func_230347_a_() {
        return CODEC;
    }

    public ChunkGenerator func_230349_a_(long seed) {
        // A new seed gets both a new biome provider, through its own func_230320_a_, and a new
        // generator. The settings supplier is shared between them.
        return new SHChunkGenerator(this.biomeProvider.func_230320_a_(seed), seed, this.settings);
    }

    public long seed() {
        return this.seed;
    }

    public void func_225551_a_(WorldGenRegion region, IChunk chunk) {
    }

    public void func_230352_b_(IWorld world, StructureManager structureManager, IChunk chunk) {

        BlockPos.Mutable pos = new BlockPos.Mutable();
        // The two heightmaps are updated with each block as it is set, so they match the filled
        // chunk without a later recount.
        Heightmap oceanFloorHeightmap = chunk.func_217303_b(Heightmap.Type.OCEAN_FLOOR_WG);
        Heightmap worldSurfaceHeightmap = chunk.func_217303_b(Heightmap.Type.WORLD_SURFACE_WG);

        int chunkx = chunk.func_76632_l().field_77276_a;
        int chunkz = chunk.func_76632_l().field_77275_b;

        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                // Local cell (i, j) maps to world block (chunkx*16 + i, chunkz*16 + j). For
                // example, chunk -1 with i = 0 gives block x = -16.
                BlockState[] column = column(chunkx * 16 + i, chunkz * 16 + j);
                for (int y = 0; y < column.length; y++) {
                    // Columns differ in length. Blocks above column.length are not written and
                    // keep whatever the chunk already held.
                    chunk.func_177436_a(pos.func_181079_c(i, y, j), column[y], false);
                    oceanFloorHeightmap.func_202270_a(i, y, j, column[y]);
                    worldSurfaceHeightmap.func_202270_a(i, y, j, column[y]);
                }
            }
        }
    }

    /**
     * One above the highest block of the column passing the type's predicate, or 0 if none does.
     */
    public int func_222529_a(int x, int z, Heightmap.Type type) {
        BlockState[] column = column(x, z);

        // The scan runs from the top down, so the first match is the highest one. If a column has
        // 63 entries and only indices 0..39 pass the predicate, the result is 40.
        for(int i = column.length - 1; i >= 0; --i) {
            if (type.func_222684_d().test(column[i])) {
                return i + 1;
            }
        }

        return 0;
    }

    public IBlockReader func_230348_a_(int x, int z) {
        return new Blockreader(column(x, z));
    }

    /**
     * The column at block (x, z): the default block below the area's terrain top, then the default
     * fluid up to the sea level where the top is lower.
     */
    private BlockState[] column(int x, int z) {
        DimensionSettings dimensionSettings = this.settings.get();
        // The mask keeps the low 8 bits, so the top always lies in 0..255. For example, a raw
        // value of 300 becomes 44 and -1 becomes 255.
        int top = SHTerrainGenerator.readArea(this.seed, x, z, ".height") & 0xFF;
        // The column is as tall as the larger of the top and func_236119_g_. With top 40 and a
        // value of 63, indices 0..39 get the func_236115_c_ state and 40..62 the func_236116_d_
        // state. With top 70, all 70 entries get the func_236115_c_ state.
        BlockState[] column = new BlockState[Math.max(top, dimensionSettings.func_236119_g_())];
        for (int y = 0; y < column.length; y++) {
            column[y] = y < top ? dimensionSettings.func_236115_c_() : dimensionSettings.func_236116_d_();
        }
        return column;
    }
}
