/*
 * Checks the terrain erosion code. One test clears 1perlin.png and 2final.png from the working
 * directory, runs HELLO.hello, and needs both files back as 256 x 256 images whose pixels differ.
 * The other erodes 64 x 64 cones. Two runs with true on one Erosion object must match exactly, and
 * a run with false must differ. The eroded map must also have a lower peak than the cone, no NaN,
 * and no more total height.
 */
package com.dalvavio.shanhe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ErosionTest {
    private static float[] cone(int size) {
        float[] map = new float[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Height is 100 at the centre minus the straight-line distance to it. size / 2 is
                // integer division, so for size 64 the centre is (32, 32) and corner (0, 0) gets
                // about 100 - 45.25 = 54.75.
                map[y * size + x] = 100 - (float) Math.hypot(x - size / 2, y - size / 2);
            }
        }
        return map;
    }

    private static double sum(float[] map) {
        double sum = 0;
        for (float h : map) sum += h;
        return sum;
    }

    private static float max(float[] map) {
        // Starts from -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float and
        // would beat an all-negative map.
        float max = -Float.MAX_VALUE;
        for (float h : map) max = Math.max(max, h);
        return max;
    }

    @Test
    public void helloWritesThePerlinAndTheErodedImage() throws Exception {
        File perlin = new File("./1perlin.png"), eroded = new File("./2final.png");
        // Deleting first means the reads below see only what hello wrote; ImageIO.read throws on a
        // missing file, which fails the test.
        perlin.delete();
        eroded.delete();
        HELLO.hello();
        BufferedImage before = ImageIO.read(perlin), after = ImageIO.read(eroded);
        assertEquals(256, before.getWidth());
        assertEquals(256, before.getHeight());
        assertEquals(256, after.getWidth());
        assertEquals(256, after.getHeight());
        assertFalse(Arrays.equals(before.getRGB(0, 0, 256, 256, null, 0, 256), after.getRGB(0, 0, 256, 256, null, 0, 256)));
        perlin.delete();
        eroded.delete();
    }

    @Test
    public void erosionIsRepeatableLowersPeaksAndAddsNoGround() {
        float[] first = cone(64), second = cone(64), goingOn = cone(64);
        Erosion erosion = new Erosion();
        erosion.Erode(first, 64, 3000, true);
        erosion.Erode(second, 64, 3000, true);
        erosion.Erode(goingOn, 64, 3000, false);
        assertArrayEquals(first, second, 0f);
        assertFalse(Arrays.equals(first, goingOn));

        assertTrue(max(first) < max(cone(64)));
        for (float h : first) assertFalse(Float.isNaN(h));
        // Summed in double; the 1e-2 margin absorbs float rounding, so erosion may move or remove
        // height but not add any.
        assertTrue(sum(first) <= sum(cone(64)) + 1e-2);
    }
}
