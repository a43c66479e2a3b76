/*
 * Builds, stores and reads per-area terrain bytes for a world seed. readArea maps a block to its
 * 4096 by 4096 area, calls genAreaFile so that area's files exist, and keeps the bytes of the last
 * area read for each ending in memory. genAreaFile makes heights with LGTerraGen2016, and
 * temperature and rainfall with MyUtil.genTerraPf (32 chunks of 128, also 4096 across). It stores
 * one byte per block in each of three files; the lock object keeps two generations from running at
 * once.
 */
package com.dalvavio.shanhe;

import com.dalvavio.pLGTerraGenTectonUpAndFluv.LGTerraGen2016;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SHTerrainGenerator {
    public static Object lock = new Object();
    // The last area file read for each ending (.height, .temp, .rain): its name and its bytes.
    private static final Map<String, String> areaNames = new HashMap<>();
    private static final Map<String, byte[]> areaBytes = new HashMap<>();

    /**
     * The byte that genAreaFile wrote for block (x, z) into the area file with this ending. The
     * area is built first if it has no height file yet.
     */
    protected static synchronized byte readArea(long seed, int x, int z, String ending){
        // floorDiv rounds toward negative infinity, so block x = -1 lies in area -1 at local
        // offset -1 + 4096 = 4095, not in area 0.
        int areax = Math.floorDiv(x, 4096);
        int areaz = Math.floorDiv(z, 4096);
        String name = DalvaVio.mod_dir + "\\" + String.valueOf(seed)
                + "\\" + String.valueOf(areax) + "_" + String.valueOf(areaz) + ending;
        // Only the last name per ending is cached, so switching areas reloads a whole file. The
        // name is stored only after the bytes load, so a failed read leaves the cache unchanged
        // and is retried on the next call.
        if (!name.equals(areaNames.get(ending))) {
            genAreaFile(seed, areax, areaz, 4096);
            try {
                areaBytes.put(ending, Files.readAllBytes(new File(name).toPath()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            areaNames.put(ending, name);
        }
        // x picks the row and z the column, matching map[i * 4096 + j] in genAreaFile.
        return areaBytes.get(ending)[(x - areax * 4096) * 4096 + (z - areaz * 4096)];
    }

    protected static boolean genAreaFile(long seed, int areax, int areaz, int size){
        synchronized (lock) {
        }
        File areaFile = new File(DalvaVio.mod_dir + "\\" + String.valueOf(seed)
                + "\\" + String.valueOf(areax) + "_" + String.valueOf(areaz) + ".height");
        if (areaFile.exists()) return true;
        synchronized (lock) {
            int length = 128;
            int x = 32;
            // Each area gets its own generator seed, which is the hash cut to its low 32 bits.
            LGTerraGen2016.LGTGMAP lgtgmap = LGTerraGen2016.genMap((int)MyUtil.hash21(seed, MyUtil.hash21(areax, areaz)));
            float[] map = new float[16777216], temp, rain;
            for (int i = 0; i < 4096; i ++){
                for (int j = 0; j < 4096; j ++){
                    map[i * 4096 + j] = 61 + lgtgmap.heightmap[i][j];
                }
            }
            // Adding hash21(seed, 1) or hash21(seed, 2) gives temperature and rainfall different
            // fields for the same area.
            temp = MyUtil.genTerraPf(length, x, x, true, MyUtil.hash21(seed, 1) + MyUtil.hash21(areax, areaz));
            rain = MyUtil.genTerraPf(length, x, x, true, MyUtil.hash21(seed, 2) + MyUtil.hash21(areax, areaz));
            byte[] bmap = new byte[map.length], btemp = new byte[map.length], bRain = new byte[map.length];
            for (int i = 0; i < map.length; i ++){
                // A float cast to byte truncates toward zero and then keeps the low 8 bits. So a
                // height of 131.9 is stored as -125, and a temperature of -0.37 as -3.
                bmap[i] = (byte)map[i];
                btemp[i] = (byte)(temp[i] * 10);
                bRain[i] = (byte)(rain[i] * 10);
            }
            File seedDir = new File(DalvaVio.mod_dir + "\\" + String.valueOf(seed));
            if (!seedDir.exists()) seedDir.mkdirs();
            File areaTemp = new File(DalvaVio.mod_dir + "\\" + String.valueOf(seed)
                    + "\\" + String.valueOf(areax) + "_" + String.valueOf(areaz) + ".temp");
            File areaRain = new File(DalvaVio.mod_dir + "\\" + String.valueOf(seed)
                    + "\\" + String.valueOf(areax) + "_" + String.valueOf(areaz) + ".rain");
            FileOutputStream d_out = null;
            try{
                // The height file is written first; on a failure it is deleted, so the area is built
                // again on the next call.
                d_out = new FileOutputStream(areaFile);
                d_out.write(bmap);
                d_out.close();
                d_out = new FileOutputStream(areaTemp);
                d_out.write(btemp);
                d_out.close();
                d_out = new FileOutputStream(areaRain);
                d_out.write(bRain);
                d_out.close();
            } catch (Exception e) {
                e.printStackTrace();
                try{
                    if (d_out != null) d_out.close();
                } catch (IOException ignored) {
                }
                areaFile.delete();
                return false;
            }
            lgtgmap = null;
            map = null;
        }
        // Reached only after a generation, once the three 16,777,216-entry float arrays built here
        // are no longer needed.
        System.gc();
        return true;
    }
}
