/*
 * Checks four MyUtil functions. Perlin noise must be zero at integer lattice points and continuous
 * across cell borders. genTerraPf with an x offset must continue the neighbouring tile.
 * BCchazhi2bei doubling must keep the original samples and constant fields. writeImageFromArray
 * must write exact grey levels.
 */
package com.dalvavio.eroutil;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void perlinIsZeroAtLatticePointsAndContinuousAcrossCells() {
        for (int[] p : new int[][]{{0, 0}, {3, 5}, {-2, 4}, {7, -3}}) {
            assertEquals(0, MyUtil.getPerlinfAt(p[0], p[1], 21L), 1e-6);
        }
        for (double border : new double[]{3, -1}) {
            // Values 1e-4 either side of a border must agree within 1e-3. The border at -1 covers
            // a negative coordinate as well as the positive one at 3.
            assertEquals(MyUtil.getPerlinfAt(border - 1e-4, 0.37, 21L), MyUtil.getPerlinfAt(border + 1e-4, 0.37, 21L), 1e-3);
            assertEquals(MyUtil.getPerlinfAt(0.37, border - 1e-4, 21L), MyUtil.getPerlinfAt(0.37, border + 1e-4, 21L), 1e-3);
        }
    }

    @Test
    public void genTerraPfWithXstartContinuesTheTileBeside() {
        // The wide result is read with rows of 32 values and the right one with rows of 16.
        float[] wide = MyUtil.genTerraPf(8, 4, 2, 0, 0, true, 11L);
        float[] right = MyUtil.genTerraPf(8, 2, 2, 2, 0, true, 11L);
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                // For each of the top 16 rows, column 16 + col of the wide tile must equal column
                // col of the tile started at offset 2, with zero tolerance.
                assertEquals(wide[row * 32 + 16 + col], right[row * 16 + col], 0f);
            }
        }
    }

    @Test
    public void bcChazhi2beiKeepsEvenCellsAndConstants() {
        int w = 8, h = 6;
        float[] input = new float[w * h];
        for (int i = 0; i < input.length; i++) input[i] = i % 5;
        float[] output = MyUtil.BCchazhi2bei(input, w, h);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // The output has width 2w, and input (i, j) must appear at output (2i, 2j). For
                // example, input (3, 1) maps to output index 1*32 + 6 = 38.
                assertEquals(input[j * w + i], output[j * 2 * w * 2 + i * 2], 0f);
            }
        }

        java.util.Arrays.fill(input, 5);
        output = MyUtil.BCchazhi2bei(input, w, h);
        // Only cells away from the edges are checked. The lower margin is 2 cells and the upper
        // margin is 4, with a tolerance of 1e-5.
        for (int y = 2; y < 2 * h - 4; y++) {
            for (int x = 2; x < 2 * w - 4; x++) {
                assertEquals(5, output[y * 2 * w + x], 1e-5);
            }
        }
    }

    @Test
    public void writeImageFromArrayWritesGreyLevels() throws Exception {
        File file = tmp.newFile("grey.png");
        int[] levels = {0, 100, 255, 7, 42, 200};
        MyUtil.writeImageFromArray(file.getPath(), "png", levels, 3, 2);
        BufferedImage image = ImageIO.read(file);
        for (int i = 0; i < levels.length; i++) {
            // A grey level L is expected as L * 0x010101, the same byte in red, green and blue.
            // For example, 100 becomes 0x646464. Alpha is masked off, and i % 3, i / 3 walk the
            // 3-wide image row by row.
            assertEquals(levels[i] * 0x010101, image.getRGB(i % 3, i / 3) & 0xFFFFFF);
        }
    }
}
