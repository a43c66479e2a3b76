/*
 * Swing test for EroDraw. It draws a five-point Delaunay mesh and then a stream graph after one
 * Iteration. Each time it paints the content pane into an off-screen 700 x 700 image to check the
 * number of panels, panel sizes after a resize, and dark pixels. It is skipped when no display is
 * present.
 */
package com.dalvavio.eroutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import com.dalvavio.pLGTerraGenTectonUpAndFluv.LGTerraGen2016;

import org.junit.Assume;
import org.junit.Test;

public class EroDrawTest {
    private static BufferedImage paint(EroDraw draw) throws Exception {
        Container pane = draw.frame.getContentPane();
        BufferedImage image = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
        // validate and paint run together on the event thread through invokeAndWait, so the layout
        // is complete before painting starts. The image is fully drawn when paint returns.
        SwingUtilities.invokeAndWait(() -> {
            draw.frame.validate();
            pane.paint(image.getGraphics());
        });
        draw.frame.dispose();
        return image;
    }

    private static boolean isDark(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        // A pixel counts as dark only when all three 8-bit channels are below 0x80. For example,
        // 0x7F7F7F is dark but 0x807F7F is not.
        return (rgb & 0xFF) < 0x80 && (rgb >> 8 & 0xFF) < 0x80 && (rgb >> 16 & 0xFF) < 0x80;
    }

    private static int darkPixels(EroDraw draw) throws Exception {
        Container pane = draw.frame.getContentPane();
        BufferedImage image = paint(draw);
        int dark = 0;
        for (int y = 0; y < pane.getHeight(); y++) {
            for (int x = 0; x < pane.getWidth(); x++) {
                if (isDark(image, x, y)) dark++;
            }
        }
        return dark;
    }

    @Test
    public void drawsAMeshAndStreamNodesInAWindow() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        Eroutil.Point[] points = {new Eroutil.Point(10, 10), new Eroutil.Point(90, 15), new Eroutil.Point(50, 90),
                new Eroutil.Point(45, 40), new Eroutil.Point(15, 70)};
        Eroutil.Mesh mesh = Eroutil.delaunayTriangulation(points, 0, 100, 0, 100);
        EroDraw draw = new EroDraw();
        draw.drawMesh(mesh, 0, 100, 0, 100);
        // drawMesh must add exactly one component per triangle.
        assertEquals(mesh.tris.size(), draw.frame.getContentPane().getComponentCount());
        // after the window grows, every triangle's panel still fills it, not only the last one added
        draw.frame.setSize(800, 800);
        draw.frame.validate();
        for (Component panel : draw.frame.getContentPane().getComponents()) {
            assertEquals(draw.frame.getContentPane().getSize(), panel.getSize());
        }
        BufferedImage image = paint(draw);
        for (Eroutil.Vertex v : mesh.vertex) {
            // Mesh units are scaled by 7 pixels, so the vertex (45, 40) is checked at pixel (315,
            // 280).
            assertTrue(isDark(image, (int) (v.x * 7), (int) (v.y * 7)));
        }

        Eroutil.StreamGraph sg = TestGraphs.island(true, 0.0001f);
        LGTerraGen2016.Iteration(sg, 2.61e-07f, 200, 10000, 0.7f);
        draw = new EroDraw();
        draw.drawStreamNodes(sg, 0, 800, 0, 800);
        // drawStreamNodes must add two components for each stream node.
        assertEquals(2 * sg.nodes.length, draw.frame.getContentPane().getComponentCount());
        assertTrue(darkPixels(draw) > 0);
    }
}
