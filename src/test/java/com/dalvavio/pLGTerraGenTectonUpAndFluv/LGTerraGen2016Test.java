/*
 * Tests for LGTerraGen2016. They cover Poisson disk spacing, the two stream-graph iteration
 * variants, uplift, and the rasterising of 3D triangles into grids, both flat and Phong-shaded.
 */
package com.dalvavio.pLGTerraGenTectonUpAndFluv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvavio.eroutil.Eroutil.StreamGraph;
import com.dalvavio.eroutil.Eroutil.StreamNode;
import com.dalvavio.eroutil.Eroutil.Triangle3f;
import com.dalvavio.eroutil.Eroutil.vertex3f;
import com.dalvavio.eroutil.TestGraphs;

import org.junit.Test;

public class LGTerraGen2016Test {
    /**
     * The plane is linear, so any interpolation over points taken from it must give back the plane
     * exactly, up to rounding.
     */
    private static float plane(float x, float y) {
        return 1 + 0.5f * x + 0.25f * y;
    }

    private static vertex3f onPlane(float x, float y) {
        return new vertex3f(x, y, plane(x, y));
    }

    @Test
    public void possionDiskSampleKeepsPointsApart() {
        // The sample must hold more than 100 points, and every pair must be at least sqrt(2)
        // apart.
        float[][] points = LGTerraGen2016.possionDiskSample(48, 3);
        assertTrue(points.length > 100);
        for (int a = 0; a < points.length; a++) {
            for (int b = a + 1; b < points.length; b++) {
                float dx = points[a][0] - points[b][0], dy = points[a][1] - points[b][1];
                assertTrue(dx * dx + dy * dy >= 2f);
            }
        }
    }

    @Test
    public void iterationsKeepBordersAtSeaLevelAndGatherWater() {
        for (int variant = 0; variant < 2; variant++) {
            StreamGraph sg = TestGraphs.island(true, 0.0001f);
            assertTrue(sg.bordernode.length > 0);
            for (int step = 0; step < 5; step++) {
                // Both variants run five steps with the same arguments on a fresh island with sea.
                if (variant == 0) LGTerraGen2016.Iteration(sg, 2.61e-07f, 200, 10000, 0.7f);
                else LGTerraGen2016.Iteration2(sg, 2.61e-07f, 200, 10000, 0.7f);
            }
            for (StreamNode border : sg.bordernode) assertEquals(0, border.height, 0f);
            for (StreamNode node : sg.nodes) {
                // A node's own water is its drainage area times 200. What it passes on must be at
                // least that plus the pass_water of each upstream node, allowing a relative slack
                // of 1e-5.
                float water = node.drainage_area * 200;
                for (int i = 0; i < node.receive_count; i++) water += node.upstreams[i].pass_water;
                assertTrue(node.pass_water >= water * (1 - 1e-5f));
                assertTrue(node.drainage_area > 0);
            }
        }
    }

    @Test
    public void iterationRaisesNodesByTheirUplift() {
        StreamGraph sg = TestGraphs.island(true, 0.0001f);
        float[] before = new float[sg.nodes.length];
        for (int i = 0; i < before.length; i++) before[i] = sg.nodes[i].height;
        // The third argument is 0 here and the last one is 1e9f. The expected rise of 1 equals the
        // uplift 0.0001 times the 10000 passed.
        LGTerraGen2016.Iteration(sg, 0, 200, 10000, 1e9f);
        // At least: a border node met through two sea edges stands twice in bordernode, and the
        // tree above it is walked twice.
        for (int i = 0; i < before.length; i++) {
            // Border nodes must stay at height 0. Every other node must rise by at least 1, within
            // 1e-3.
            if (sg.nodes[i].isborder == 1) assertEquals(0, sg.nodes[i].height, 0f);
            else assertTrue(sg.nodes[i].height >= before[i] + 1 - 1e-3f);
        }

        // A pit with nowhere to spill: all land draining to the centre.
        sg = TestGraphs.island(false, 0.0001f);
        before = new float[sg.nodes.length];
        for (int i = 0; i < before.length; i++) before[i] = sg.nodes[i].height;
        LGTerraGen2016.Iteration2(sg, 2.61e-07f, 200, 10000, 0.7f);
        // Every node must rise by exactly 1, within 1e-3, once more 0.0001 times 10000.
        for (int i = 0; i < sg.nodes.length; i++) assertEquals(before[i] + 1, sg.nodes[i].height, 1e-3f);
    }

    @Test
    public void tri3fToGridRendersTheTrianglePlane() {
        Triangle3f tri = new Triangle3f(onPlane(2, 2), onPlane(20, 3), onPlane(5, 18));
        // The grid is indexed grid[x][y], 32 x 32 cells with a cell size of 1, starting at the
        // origin.
        float[][] grid = LGTerraGen2016.tri3fToGrid(new Triangle3f[]{tri}, 0, 0, 32, 32, 1);
        float[][] corners = {{2, 2}, {20, 3}, {5, 18}};
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                float least = Float.MAX_VALUE;
                for (int e = 0; e < 3; e++) {
                    float[] a = corners[e], b = corners[(e + 1) % 3];
                    // The cross product divided by the edge length is the signed distance from the
                    // edge. With these counter-clockwise corners, inside is positive. For example,
                    // (8, 7) has the least distance 4.66, from the first edge, so it must read
                    // plane(8, 7) = 6.75.
                    float cross = (b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]);
                    least = Math.min(least, cross / (float) Math.hypot(b[0] - a[0], b[1] - a[1]));
                }
                // The band between -0.5 and 0.5 is not checked, which leaves room for how boundary
                // cells are decided.
                if (least > 0.5f) assertEquals(plane(x, y), grid[x][y], 1e-3f);
                if (least < -0.5f) assertEquals(0, grid[x][y], 0f);
            }
        }
    }

    @Test
    public void tri3fToGridPhongOfFlatTrianglesGivesThePlane() {
        vertex3f a = onPlane(0, 0), b = onPlane(30, 0), c = onPlane(30, 30), d = onPlane(0, 30);
        Triangle3f[] tris = {new Triangle3f(a, b, c), new Triangle3f(a, c, d)};
        for (Triangle3f tri : tris) tri.tellvertex3f();
        for (vertex3f v : new vertex3f[]{a, b, c, d}) v.computeNormal();
        // Both flat triangles lie on one plane, so the Phong grid must match it within 1e-3 on the
        // interior cells 1..29, away from the square's edges at 0 and 30.
        float[][] grid = LGTerraGen2016.tri3fToGridPhong(tris, 0, 0, 32, 32, 1, 2);
        for (int x = 1; x < 30; x++) {
            for (int y = 1; y < 30; y++) {
                assertEquals(plane(x, y), grid[x][y], 1e-3f);
            }
        }
    }
}
