/*
 * Mod start-up tests. The first checks that loading DalvaVio creates its folder and registers the
 * world type, the item and the three codecs. The second decodes a ModChunkGenerator from a flat
 * settings map. It checks a Blocks.field_150322_A surface that follows y = (x² + z²) / 5000 in
 * area-local coordinates, the marker files written per area, and height and column queries that
 * follow the layers list.
 */
package com.dalvavio.shanhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.registry.Registry;
import net.minecraft.util.registry.WorldGenRegistries;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.biome.Biomes;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.feature.structure.StructureManager;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DalvaVioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startRegistersWorldTypeItemAndCodecs() throws Exception {
        // Posting the mod event bus runs DalvaVio's constructor and the deferred registers, so the
        // lookups below can succeed.
        FMLJavaModLoadingContext.load(DalvaVio.class).getModEventBus().post();
        assertTrue(new File(DalvaVio.mod_dir).isDirectory());
        assertSame(SHWorldType.FWT.get(), ForgeRegistries.WORLD_TYPES.getValue(new ResourceLocation("shanhe", "shchunkgen")));
        assertTrue(ForgeRegistries.ITEMS.getValue(new ResourceLocation("shanhe", "obcd")) instanceof OBCD);
        // Each codec must be the same object found in its registry under its shanhe name.
        assertSame(SHChunkGenerator.CODEC, Registry.field_239690_aB_.func_82594_a(new ResourceLocation("shanhe", "shchunkgen")));
        assertSame(ModChunkGenerator.CODEC, Registry.field_239690_aB_.func_82594_a(new ResourceLocation("shanhe", "modchunkgen")));
        assertSame(SHBiomeProvider.CODEC, Registry.field_239689_aA_.func_82594_a(new ResourceLocation("shanhe", "shchunkgen")));
    }

    @Test
    public void modChunkGeneratorFromItsCodecPlacesSandstoneAndFollowsLayers() throws Exception {
        FMLJavaModLoadingContext.load(DalvaVio.class).getModEventBus().post();
        // mod_dir is pointed at the temporary folder after loading, so the generator's files are
        // written there.
        DalvaVio.mod_dir = tmp.getRoot().getPath() + "/shanhe";
        new File(DalvaVio.mod_dir).mkdirs();
        BlockState stone = Blocks.field_150348_b.func_176223_P();
        BlockState water = Blocks.field_150355_j.func_176223_P();
        Map<String, Object> flat = new HashMap<>();
        flat.put("biome", WorldGenRegistries.field_243657_i.func_243576_d(Biomes.field_76772_c));
        // The four layers are stone at 0 and 1, water at 2, and null at 3. The height and column
        // checks at the end follow this list.
        flat.put("layers", Arrays.asList(stone, stone, water, null));
        ChunkGenerator generator = Registry.field_239690_aB_.func_82594_a(new ResourceLocation("shanhe", "modchunkgen"))
                .decode(Collections.singletonMap("settings", flat));

        for (int[] pos : new int[][]{{3, 2}, {-3, -10}, {-4, -8}}) {
            ChunkPrimer chunk = new ChunkPrimer(new ChunkPos(pos[0], pos[1]));
            generator.func_230352_b_(null, new StructureManager(), chunk);
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    // Block coordinates are turned into a position centred in a 256-block area.
                    // Java's % keeps the sign, so the offset flips for negative chunks. Chunk 3, i
                    // = 0 gives 48 - 128 = -80. Chunk -3, i = 0 gives -48 + 128 = 80.
                    int x = (pos[0] * 16 + i) % 256 + (pos[0] >= 0 ? -128 : 128);
                    int z = (pos[1] * 16 + j) % 256 + (pos[1] >= 0 ? -128 : 128);
                    // For chunk (3, 2) at i = j = 0, x = -80 and z = -96, so y = (6400 + 9216) /
                    // 5000 = 3.
                    int y = (x * x + z * z) / 5000;
                    assertSame(Blocks.field_150322_A, chunk.getBlockState(new BlockPos(i, y, j)).getBlock());
                    assertSame(Blocks.field_150350_a, chunk.getBlockState(new BlockPos(i, y + 1, j)).getBlock());
                    // The OCEAN_FLOOR_WG heightmap must stand just above the field_150322_A block.
                    assertEquals(y + 1, chunk.func_217303_b(Heightmap.Type.OCEAN_FLOOR_WG).getHeight(i, j));
                }
            }
        }
        assertTrue(new File(DalvaVio.mod_dir + "//ModChunkGenerator.test").exists());
        // Chunk (3, 2) lies in area 0_0. Chunk (-3, -10) lies in area -1 along x and area -3 along
        // z, since chunks -12..-9 make area -3.
        assertTrue(new File(DalvaVio.mod_dir + "\\0_0.test").exists());
        assertTrue(new File(DalvaVio.mod_dir + "\\-1_-3.test").exists());
        // chunks -4..-1 make area -1, chunks -8..-5 area -2
        assertTrue(new File(DalvaVio.mod_dir + "\\-1_-2.test").exists());
        // No generated chunk falls in area -2 along x, so no file for that area may exist.
        assertFalse(new File(DalvaVio.mod_dir + "\\-2_-3.test").exists());

        assertEquals(2, generator.func_205470_d());
        // MOTION_BLOCKING counts the water at y 2 and gives 3. OCEAN_FLOOR_WG stops at the stone
        // and gives 2.
        assertEquals(3, generator.func_222529_a(100, -7, Heightmap.Type.MOTION_BLOCKING));
        assertEquals(2, generator.func_222529_a(100, -7, Heightmap.Type.OCEAN_FLOOR_WG));
        IBlockReader column = generator.func_230348_a_(100, -7);
        // The column reader gives stone at y 1, water at y 2 and Blocks.field_150350_a at y 3.
        assertSame(stone, column.getBlockState(new BlockPos(100, 1, -7)));
        assertSame(water, column.getBlockState(new BlockPos(100, 2, -7)));
        assertSame(Blocks.field_150350_a, column.getBlockState(new BlockPos(100, 3, -7)).getBlock());
    }
}
