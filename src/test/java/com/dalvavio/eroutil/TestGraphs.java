package com.dalvavio.eroutil;

import java.util.Random;

/**
 * Small stream graphs for the tests: a jittered 9 x 9 grid of points 50 apart around (400, 400),
 * on the 4096-wide uplift and domain grids that StreamGraph reads.
 */
public class TestGraphs {
    /**
     * withSea: land within 170 of the centre, sea beyond, heights falling from a peak at the
     * centre. Without: all land, heights rising from a single pit at the centre.
     */
    public static Eroutil.StreamGraph island(boolean withSea, float uplift) {
        // Each grid holds 4096 * 4096 floats, about 67 MB.
        float[] uplifts = new float[4096 * 4096];
        float[] domain = new float[4096 * 4096];
        java.util.Arrays.fill(uplifts, uplift);
        for (int y = 0; y < 800; y++) {
            for (int x = 0; x < 800; x++) {
                // Land is 200 and sea 0. Only the 800 by 800 corner is written; the rest stays 0.
                domain[y * 4096 + x] = !withSea || Math.hypot(x - 400, y - 400) < 170 ? 200 : 0;
            }
        }
        Random random = new Random(3);
        Eroutil.Point[] points = new Eroutil.Point[81];
        for (int i = 0; i < 81; i++) {
            // Point 40 is row 4, column 4. It has no jitter, so it sits exactly at 200 + 50 * 4 =
            // 400 in x and y.
            float jitter = i == 40 ? 0 : 5;
            points[i] = new Eroutil.Point(200 + 50 * (i % 9) + jitter * (random.nextFloat() * 2 - 1),
                    200 + 50 * (i / 9) + jitter * (random.nextFloat() * 2 - 1));
        }
        Eroutil.StreamGraph sg = new Eroutil.StreamGraph(Eroutil.delaunayTriangulation(points, 0, 800, 0, 800), uplifts, domain);
        for (Eroutil.StreamNode node : sg.nodes) {
            float d = (float) Math.hypot(node.x - 400, node.y - 400);
            // Border nodes start at 0. With sea, a node 100 from the centre starts at 75; without
            // sea, at 75 as well, but rising outward.
            node.height = node.isborder == 1 ? 0 : withSea ? 100 - d / 4 : 50 + d / 4;
        }
        return sg;
    }
}
