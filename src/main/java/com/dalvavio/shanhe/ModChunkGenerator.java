/*
 * Chunk generator built from FlatGenerationSettings, which CODEC stores under the key "settings".
 * Filling a chunk places one block per column at a height from a bowl pattern that repeats every
 * 256 blocks, updates two heightmaps, and creates a marker file per 4 by 4 chunk area. Height and
 * column queries read the settings' layer array rather than the placed blocks.
 */
package com.dalvavio.shanhe;

import com.mojang.serialization.Codec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.Blockreader;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.IWorld;
import net.minecraft.world.biome.provider.SingleBiomeProvider;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.FlatGenerationSettings;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.INoiseGenerator;
import net.minecraft.world.gen.WorldGenRegion;
import net.minecraft.world.gen.feature.structure.StructureManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public final class ModChunkGenerator extends ChunkGenerator{

    /**
     * Decoding builds a generator through the constructor and encoding reads settings(), so the
     * settings field must keep what was passed in.
     */
    public static final Codec<ModChunkGenerator> CODEC = FlatGenerationSettings.field_236932_a_.fieldOf("settings").xmap(
            ModChunkGenerator::new, ModChunkGenerator::settings).codec();
    private final FlatGenerationSettings settings;

    public INoiseGenerator surfaceNoise;

    public ModChunkGenerator(FlatGenerationSettings settings){
        super(new SingleBiomeProvider(settings.func_236942_c_()), new SingleBiomeProvider(settings.func_82648_a()),
                settings.func_236943_d_(), 0L);

        this.settings = settings;

        // Creates or empties ModChunkGenerator.test in DalvaVio.mod_dir. Any failure is printed
        // and construction continues.
        try{
            OutputStream os = new FileOutputStream(DalvaVio.mod_dir+"//ModChunkGenerator.test");
            os.close();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    protected Codec<? extends ChunkGenerator> func_230347_a_() {
        return CODEC;
    }

    /**
     * Ignores seed and returns this same instance.
     */
    @OnlyIn(Dist.CLIENT)
    public ChunkGenerator func_230349_a_(long seed) {
        return this;
    }

    public FlatGenerationSettings settings() {
        return this.settings;
    }

    public void func_225551_a_(WorldGenRegion region, IChunk chunk) {
    }

    /**
     * Scans layers bottom-up, treating null as Blocks.field_150350_a's default state. Returns one
     * below the first layer that fails the MOTION_BLOCKING test: -1 if layer 0 fails, or
     * layers.length if none do.
     */
    public int func_205470_d() {
        BlockState[] layers = this.settings.func_202233_q();

        for(int i = 0; i < layers.length; ++i) {
            BlockState state = layers[i] == null ? Blocks.field_150350_a.func_176223_P() : layers[i];
            if (!Heightmap.Type.MOTION_BLOCKING.func_222684_d().test(state)) {
                return i - 1;
            }
        }

        return layers.length;
    }

    public void func_230352_b_(IWorld world, StructureManager structureManager, IChunk chunk) {

        this.settings.func_202233_q();
        BlockPos.Mutable pos = new BlockPos.Mutable();
        Heightmap oceanFloorHeightmap = chunk.func_217303_b(Heightmap.Type.OCEAN_FLOOR_WG);
        Heightmap worldSurfaceHeightmap = chunk.func_217303_b(Heightmap.Type.WORLD_SURFACE_WG);

        int chunkx = chunk.func_76632_l().field_77276_a;
        int chunkz = chunk.func_76632_l().field_77275_b;
        int cx,cz;
        // Java's % keeps the dividend's sign, so block coordinates mod 256 run 0..255 for
        // non-negative chunks and -255..0 for negative ones. The 128 shift centres both ranges on
        // zero.
        if(chunkx>=0){
            cx = -128;
        }else{
            cx = 128;
        }
        if(chunkz>=0){
            cz = -128;
        }else{
            cz = 128;
        }

        BlockState block = Blocks.field_150322_A.func_176223_P();
        if(block!=null) {
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    int x = (chunkx * 16 + i)%256 + cx;
                    int z = (chunkz * 16 + j)%256 + cz;
                    // Height is distance squared over 5000, giving 0 to 6. For block x = 300, z =
                    // 0: 300 % 256 - 128 = -84 and 0 - 128 = -128, so (7056 + 16384) / 5000 = 4.
                    int y = x * x + z * z;
                    y /= 5000;

                    // Only one block is placed per column, at chunk-local i and j, and both
                    // heightmaps are updated at that spot.
                    chunk.func_177436_a(pos.func_181079_c(i, y, j), block, false);
                    oceanFloorHeightmap.func_202270_a(i, y, j, block);
                    worldSurfaceHeightmap.func_202270_a(i, y, j, block);
                }
            }
        }

        // Integer division truncates toward zero before the negative adjustment: chunk 5 gives
        // area 1, chunk -2 gives 0, then -1, and chunk -4 gives -1 with no adjustment.
        int areax = chunkx/4;
        int areaz = chunkz/4;

        if(chunkx<0 && chunkx%4!=0){
            areax--;
        }
        if(chunkz<0 && chunkz%4!=0){
            areaz--;
        }

        // One empty marker file per area; an existing file is left as it is.
        File areaFile = new File(DalvaVio.mod_dir+"\\"+String.valueOf(areax)+"_"+String.valueOf(areaz)+".test");
        if(areaFile.exists()) {}
        else{
            try {
                areaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Ignores x and z. Returns one above the highest non-null layer matching type's test, or 0 if
     * none match.
     */
    public int func_222529_a(int x, int z, Heightmap.Type type) {
        BlockState[] layers = this.settings.func_202233_q();

        for(int i = layers.length - 1; i >= 0; --i) {
            BlockState state = layers[i];
            if (state != null && type.func_222684_d().test(state)) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * Ignores x and z and gives a reader over a new array of the layers, with nulls replaced by
     * Blocks.field_150350_a's default state. The settings' own array is left unchanged.
     */
    public IBlockReader func_230348_a_(int x, int z) {
        return new Blockreader(Arrays.stream(this.settings.func_202233_q()).map((state) -> {
            return state == null ? Blocks.field_150350_a.func_176223_P() : state;
        }).toArray((size) -> {
            return new BlockState[size];
        }));
    }

}
