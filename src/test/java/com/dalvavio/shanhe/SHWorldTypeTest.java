/*
 * Runs the shanhe world type against synthetic area files in a temporary mod directory. writeArea
 * fills 4096 x 4096 byte files, with heights from the top pattern and temperature and rain from
 * CLIMATES. The first test loads the mod, gets the shchunkgen generator, and fills chunks (0, 0)
 * and (-1, -1). It then checks every block, the column reader, and four heightmaps, plus the biome
 * of each cell in the first 32 x 32 blocks. The second test has genAreaFile build area 0_0 itself,
 * checks the three files and the height floor, and checks that a second call leaves the height
 * file untouched.
 */
package com.dalvavio.shanhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.registry.WorldGenRegistries;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.biome.Biome;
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

public class SHWorldTypeTest {
    private static final long SEED = 77L;
    // temp, rain and the biome they give, one row per 4 x 4 block biome cell
    private static final Object[][] CLIMATES = {
            {-3, 5, Biomes.field_76774_n}, {-2, 0, Biomes.field_76772_c}, {3, -1, Biomes.field_76769_d}, {2, -1, Biomes.field_76772_c},
            {3, 0, Biomes.field_76772_c}, {3, 3, Biomes.field_76767_f}, {0, 3, Biomes.field_76767_f}, {0, 2, Biomes.field_76772_c}};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int top(int x, int z) {
        // For the non-negative coordinates it is given, tops run 40 to 209. For example, x = 1, z
        // = 2 gives 40 + 13 = 53, which is under sea level 63, so that column holds water from 53
        // to 62.
        return 40 + (7 * x + 3 * z) % 170;
    }

    private static int climate(int x, int z) {
        // Picks one of the eight CLIMATES rows from the 4 x 4 cell. For example, x = 5, z = 9
        // gives (1 + 4 * 2) % 8 = 1, the plains row with temp -2 and rain 0.
        return ((x >> 2) + 4 * (z >> 2)) % CLIMATES.length;
    }

    private static void writeArea(String area, String ending, int which) throws IOException {
        byte[] bytes = new byte[4096 * 4096];
        for (int x = 0; x < 4096; x++) {
            for (int z = 0; z < 4096; z++) {
                // Cells are stored x-major at x * 4096 + z. which is -1 for heights, otherwise the
                // CLIMATES column (0 temp, 1 rain). The byte cast keeps the low eight bits, so a
                // top of 209 is stored as -47 and a temp of -3 as 0xFD.
                bytes[x * 4096 + z] = (byte) (which < 0 ? top(x, z) : (int) CLIMATES[climate(x, z)][which]);
            }
        }
        try (FileOutputStream out = new FileOutputStream(DalvaVio.mod_dir + "\\" + SEED + "\\" + area + ending)) {
            out.write(bytes);
        }
    }

    @Test
    public void worldTypeGeneratesTheAreaTerrainAndBiomes() throws Exception {
        FMLJavaModLoadingContext.load(DalvaVio.class).getModEventBus().post();
        DalvaVio.mod_dir = tmp.getRoot().getPath() + "/shanhe";
        writeArea("0_0", ".height", -1);
        writeArea("0_0", ".temp", 0);
        writeArea("0_0", ".rain", 1);
        writeArea("-1_-1", ".height", -1);
        ChunkGenerator world = ForgeRegistries.WORLD_TYPES.getValue(new ResourceLocation("shanhe", "shchunkgen"))
                .createChunkGenerator(WorldGenRegistries.field_243657_i, WorldGenRegistries.field_243658_j, SEED);

        for (int c : new int[]{0, -1}) {
            ChunkPrimer chunk = new ChunkPrimer(new ChunkPos(c, c));
            world.func_230352_b_(null, new StructureManager(), chunk);
            world.func_225551_a_(null, chunk);
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    int x = c * 16 + i, z = c * 16 + j;
                    // floorMod maps blocks -16..-1 of chunk -1 to 4080..4095, where the -1_-1
                    // height file holds the same pattern as 0_0.
                    int top = top(Math.floorMod(x, 4096), Math.floorMod(z, 4096));
                    // With sea level 63, a column with a lower top gets water up to y 62, so its
                    // surface heightmaps read 63 while OCEAN_FLOOR_WG still reads the stone top.
                    int surface = Math.max(top, 63);
                    IBlockReader column = world.func_230348_a_(x, z);
                    for (int y = 0; y < 256; y++) {
                        BlockState state = chunk.getBlockState(new BlockPos(i, y, j));
                        assertSame(y < top ? Blocks.field_150348_b : y < surface ? Blocks.field_150355_j : Blocks.field_150350_a, state.getBlock());
                        assertSame(state.getBlock(), column.getBlockState(new BlockPos(x, y, z)).getBlock());
                    }
                    assertEquals(top, world.func_222529_a(x, z, Heightmap.Type.OCEAN_FLOOR_WG));
                    assertEquals(surface, world.func_222529_a(x, z, Heightmap.Type.MOTION_BLOCKING));
                    assertEquals(top, chunk.func_217303_b(Heightmap.Type.OCEAN_FLOOR_WG).getHeight(i, j));
                    assertEquals(surface, chunk.func_217303_b(Heightmap.Type.WORLD_SURFACE_WG).getHeight(i, j));
                }
            }
        }

        for (int bx = 0; bx < 8; bx++) {
            for (int bz = 0; bz < 8; bz++) {
                // bx << 2 turns the biome cell into its first block, so climate picks the same row
                // that writeArea used; bx = 1, bz = 1 is block (4, 4), row 5, forest.
                Biome expected = WorldGenRegistries.field_243657_i.func_243576_d((RegistryKey<Biome>) CLIMATES[climate(bx << 2, bz << 2)][2]);
                assertSame(expected, world.getBiomeProvider().func_225526_b_(bx, 0, bz));
            }
        }
    }

    @Test
    public void genAreaFileBuildsAnAreaOnce() {
        DalvaVio.mod_dir = tmp.getRoot().getPath() + "/shanhe";
        assertTrue(SHTerrainGenerator.genAreaFile(SEED, 0, 0, 4096));
        String area = DalvaVio.mod_dir + "\\" + SEED + "\\0_0";
        for (String ending : new String[]{".height", ".temp", ".rain"}) {
            assertEquals(16777216, new File(area + ending).length());
        }
        File height = new File(area + ".height");
        long built = height.lastModified();
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(height.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Heights are 61 plus the eroded map; the plane fit can leave a map cell a hair below 0,
        // which the byte cast truncates to 60.
        for (byte b : bytes) {
            assertTrue((b & 0xFF) >= 60);
        }
        // An unchanged modification time shows that this second call returned true without
        // rewriting the file.
        assertTrue(SHTerrainGenerator.genAreaFile(SEED, 0, 0, 4096));
        assertEquals(built, height.lastModified());
    }
}
