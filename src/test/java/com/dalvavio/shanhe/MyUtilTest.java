/*
 * Checks that the two genTerraPf overloads give identical maps when the two extra arguments are 0,
 * 0. Also checks that BCchazhi2bei returns a 2w x 2h map that holds each input value at its even
 * column of the matching even row.
 */
package com.dalvavio.shanhe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyUtilTest {
    @Test
    public void genTerraPfFormsAgreeAtTheOrigin() {
        assertArrayEquals(MyUtil.genTerraPf(16, 3, 2, true, 9L), MyUtil.genTerraPf(16, 3, 2, 0, 0, true, 9L), 0f);
        assertArrayEquals(MyUtil.genTerraPf(16, 3, 2, false, 9L), MyUtil.genTerraPf(16, 3, 2, 0, 0, false, 9L), 0f);
    }

    @Test
    public void bcChazhi2beiKeepsTheSourceAtEvenCellsOfEveryRow() {
        int w = 5, h = 4;
        float[] input = new float[w * h];
        // i * 3 % 7 parses as (i * 3) % 7, so the inputs run 1, 4, 7, 3, 6 and so on.
        for (int i = 0; i < input.length; i++) input[i] = 1 + i * 3 % 7;
        float[] output = MyUtil.BCchazhi2bei(input, w, h);
        assertEquals(w * 2 * h * 2, output.length);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                assertEquals(input[j * w + i], output[j * 2 * w * 2 + i * 2], 0f);
            }
        }
    }
}
