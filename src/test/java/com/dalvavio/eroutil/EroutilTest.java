/*
 * Checks delaunayTriangulation in three cases. Forty random points must have no vertex inside any
 * triangle's circumcircle. Four square corners must give two triangles. Points in columns of equal
 * x must give triangles that tile their hull.
 */
package com.dalvavio.eroutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class EroutilTest {
    @Test
    public void delaunayLeavesNoPointInsideACircumcircle() {
        Random random = new Random(5);
        Eroutil.Point[] points = new Eroutil.Point[40];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Eroutil.Point(random.nextFloat() * 100, random.nextFloat() * 100);
        }
        Eroutil.Mesh mesh = Eroutil.delaunayTriangulation(points, 0, 100, 0, 100);
        assertEquals(points.length, mesh.vertex.size());
        assertFalse(mesh.tris.isEmpty());
        for (Eroutil.Triangle tri : mesh.tris) {
            for (Eroutil.Vertex v : mesh.vertex) {
                // A triangle's own vertices lie on its circumcircle and would fail the strict
                // test, so they are skipped.
                if (tri.hasPoint(v)) continue;
                float d2 = (v.x - tri.xc) * (v.x - tri.xc) + (v.y - tri.yc) * (v.y - tri.yc);
                // The relative margin of 1e-4 allows for float rounding of the stored centre and
                // squared radius.
                assertTrue(d2 >= tri.rcsquare * (1 - 1e-4f));
            }
        }

        Eroutil.Point[] square = {new Eroutil.Point(10, 10), new Eroutil.Point(90, 10), new Eroutil.Point(90, 90), new Eroutil.Point(10, 90)};
        // The four corners lie on one circle. Either diagonal gives exactly two triangles.
        assertEquals(2, Eroutil.delaunayTriangulation(square, 0, 100, 0, 100).tris.size());

        // points in columns of equal x: the triangles tile the 80 x 80 square without overlap
        random = new Random(2);
        Eroutil.Point[] columns = new Eroutil.Point[20];
        for (int i = 0; i < columns.length; i++) {
            // i % 4 == 0 pins y to 10 and i % 4 == 3 pins it to 90, with random y in 15..85
            // between. x = 10 + 20*(i/4) gives columns at 10, 30, 50, 70 and 90, so the hull is an
            // 80 x 80 square.
            float y = i % 4 == 0 ? 10 : i % 4 == 3 ? 90 : 15 + random.nextFloat() * 70;
            columns[i] = new Eroutil.Point(10 + 20 * (i / 4), y);
        }
        float area = 0;
        for (Eroutil.Triangle tri : Eroutil.delaunayTriangulation(columns, 0, 100, 0, 100).tris) {
            // Half the absolute cross product is a triangle's area. Any gap or overlap would move
            // the sum away from 6400.
            area += Math.abs((tri.vs[1].x - tri.vs[0].x) * (tri.vs[2].y - tri.vs[0].y) - (tri.vs[1].y - tri.vs[0].y) * (tri.vs[2].x - tri.vs[0].x)) / 2;
        }
        assertEquals(80 * 80, area, 1f);
    }
}
