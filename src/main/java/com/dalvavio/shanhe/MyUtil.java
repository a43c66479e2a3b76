/*
 * Static helpers that build 2D noise fields and save or resize grids. genTerraPf hashes each chunk
 * corner with hash21 into a unit gradient. It then fills every chunk's samples through genPerlinf,
 * which blends four corner dot products with lerp and, if asked, fade. The image writers turn int
 * grids into files, and BCchazhi2bei doubles a float grid's size using biCubic weights; no state
 * is kept between calls.
 */
package com.dalvavio.shanhe;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class MyUtil {
    /**
     * Mixes x and y through multiplies, shift-xors and an add. Long overflow wraps and >> keeps
     * the sign, so equal inputs always give equal output and calls can nest, as in hash21(seed,
     * hash21(i, j)).
     */
    public static long hash21(long x, long y){
        long BIT_NOISE1 = 0x85297A4D;
        long BIT_NOISE2 = 0x68E31DA4;
        long BIT_NOISE3 = 0x1B56C4E9;
        long mangled = x;
        mangled *= BIT_NOISE1;
        mangled ^= (mangled >> 8);
        mangled ^= y;
        mangled += BIT_NOISE2;
        mangled ^= (mangled << 8);
        mangled *= BIT_NOISE3;
        mangled ^= (mangled >> 8);
        return mangled;
    }
    /**
     * Computes 6a^5 - 15a^4 + 10a^3: fade(0) = 0, fade(0.5) = 0.125 * 4 = 0.5 and fade(1) = 1. The
     * slope is zero at both ends, so neighbouring cells meet smoothly.
     */
    public static float fade(float a) {
        return a * a * a * (a * (a * 6.0f - 15.0f) + 10.0f);
    }
    /**
     * mo = 0 gives a and mo = 1 gives b; outside 0..1 it extrapolates.
     */
    public static float lerp(float a, float b, float mo) {
        return (b - a) * mo + a;
    }
    public static class vector2f{
        public float x, y;
        public vector2f(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
    public static float sProduct(vector2f a, vector2f b){
        return a.x * b.x + a.y * b.y;
    }
    /**
     * Noise at (x, y) inside one unit cell, with x and y in 0..1. v lists the corner gradients for
     * (0,0), (1,0), (1,1) and (0,1), and each is dotted with the offset from its corner to the
     * point. The bottom and top pairs are blended along x, then those two results along y. At (0,
     * 0) the result is 0, as at every lattice point.
     */
    public static float genPerlinf(vector2f[] v, float x, float y, boolean use_fade){
        int l = 1;
        float[] tf = new float[4];
        vector2f vf = new vector2f(0.0f, 0.0f);
        vf.x = x;
        vf.y = y;
        tf[0] = sProduct(v[0], vf);
        vf.x = x - l;
        vf.y = y;
        tf[1] = sProduct(v[1], vf);
        vf.x = x - l;
        vf.y = y - l;
        tf[2] = sProduct(v[2], vf);
        vf.x = x;
        vf.y = y - l;
        tf[3] = sProduct(v[3], vf);
        float out;
        if (use_fade){
            out = lerp(lerp(tf[0], tf[1], fade(x)), lerp(tf[3], tf[2], fade(x)), fade(y));
        }
        else {
            out = lerp(lerp(tf[0], tf[1], x), lerp(tf[3], tf[2], x), y);
        }
        return out;
    }
    /**
     * Returns xchunk_count * chunk_size columns by ychunk_count * chunk_size rows of noise,
     * row-major with row width x2. The (x + 1) * (y + 1) gradients sit on chunk corners and
     * adjacent chunks share them, so values join across chunk borders. Each gradient is (sin t,
     * cos t) of one hashed angle t, so its length is one.
     */
    public static float[] genTerraPf(int chunk_size, int xchunk_count, int ychunk_count, int xstart, int ystart, boolean use_fade, long seed){
        int length = chunk_size;//per Chunk Size, per block length
        int x = xchunk_count;
        int y = ychunk_count;
        int x2 = x * length;
        int y2 = y * length;
        float[] a = new float[x2 * y2];
        vector2f[] v3 = new vector2f[4];
        for (int ij = 0; ij < v3.length; ij++) {
            v3[ij] = new vector2f(0.0f, 0.0f);
        }
        vector2f[] v = new vector2f[(x + 1) * (y + 1)];
        for (int ij = 0; ij < v.length; ij++) {
            v[ij] = new vector2f(0.0f, 0.0f);
        }
        int ti1;
        ti1 = x + xstart + 1;
        int ti2 = y + ystart + 1;
        // gradients are hashed at world grid coordinates but stored relative to the start
        for (int i = xstart; i < ti1; i++) {
            for (int j = ystart; j < ti2; j++) {
                v[(j - ystart) * (x + 1) + (i - xstart)].x = (float)Math.sin((float)hash21(seed, hash21(i, j)));
                v[(j - ystart) * (x + 1) + (i - xstart)].y = (float)Math.cos((float)hash21(seed, hash21(i, j)));
            }
        }
        for (int i = 0; i < x; i++) {
            for (int j = 0; j < y; j++) {
                // Corners of chunk (i, j) in genPerlinf's order: its own lattice point, the one to
                // the right, then the right and left points one lattice row on (+ x + 1).
                v3[0] = v[j * (x + 1) + i];
                v3[1] = v[j * (x + 1) + i + 1];
                v3[2] = v[j * (x + 1) + i + x + 2];
                v3[3] = v[j * (x + 1) + i + x + 1];
                for (int k = 0; k < length; k++) {
                    for (int l = 0; l < length; l++) {
                        // Sample (k, l) of chunk (i, j) goes to row j * length + l, column i *
                        // length + k. For example, x2 = 4, length = 2, i = 1, j = 0 and k = l = 1
                        // give index 4 + 2 + 1 = 7, which is row 1, column 3.
                        a[j * length * x2 + l * x2 + i * length + k] = genPerlinf(v3, (float) k / length, (float) l / length, use_fade);
                    }
                }
            }
        }
        return a;
    }
    /**
     * Gives the same array as the overload above called with xstart = ystart = 0.
     */
    public static float[] genTerraPf(int chunk_size, int xchunk_count, int ychunk_count, boolean use_fade, long seed){
        int length = chunk_size;//per Chunk Size, per block length
        int x = xchunk_count;
        int y = ychunk_count;
        int x2 = x * length;
        int y2 = y * length;
        float[] a = new float[x2 * y2];
        vector2f[] v3 = new vector2f[4];
        for (int ij = 0; ij < v3.length; ij++) {
            v3[ij] = new vector2f(0.0f, 0.0f);
        }
        vector2f[] v = new vector2f[(x + 1) * (y + 1)];
        for (int ij = 0; ij < v.length; ij++) {
            v[ij] = new vector2f(0.0f, 0.0f);
        }
        for (int i = 0; i < x + 1; i++) {
            for (int j = 0; j < y + 1; j++) {
                v[j * (x + 1) + i].x = (float)Math.sin((float)hash21(seed, hash21(i, j)));
                v[j * (x + 1) + i].y = (float)Math.cos((float)hash21(seed, hash21(i, j)));
            }
        }
        for (int i = 0; i < x; i++) {
            for (int j = 0; j < y; j++) {
                v3[0] = v[j * (x + 1) + i];
                v3[1] = v[j * (x + 1) + i + 1];
                v3[2] = v[j * (x + 1) + i + x + 2];
                v3[3] = v[j * (x + 1) + i + x + 1];
                for (int k = 0; k < length; k++) {
                    for (int l = 0; l < length; l++) {
                        a[j * length * x2 + l * x2 + i * length + k] = genPerlinf(v3, (float) k / length, (float) l / length, use_fade);
                    }
                }
            }
        }
        return a;
    }
    /**
     * Each inner array is one image row of packed RGB ints, and every row must be as long as the
     * first. An empty outer array throws, and a failed write only prints the stack trace.
     */
    public static void writeImageFromArray(String imageFile, String type, int[][] rgbArray) {
        // 从二维数组获取图片的宽， 高
        int width = rgbArray[0].length;
        int height = rgbArray.length;
        // 从二维数组的到一维数组
        int[] data = new int[width * height];
        for(int i=0; i<height; i++) {
            for(int j=0; j<width; j++) {
                data[i*width+j] = rgbArray[i][j];
            }
        }
        // 将一维数组声明为BufferedImage缓存图片
        BufferedImage bf = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_BGR);
        bf.setRGB(0, 0, width, height, data, 0, width);
        try {
            File file = new File(imageFile);
            ImageIO.write(bf, type, file);
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * data is row-major with width values per row, and each value v is copied into all three 8-bit
     * channels, so 100 gives grey 0x646464. Values outside 0..255 spill into neighbouring
     * channels.
     */
    public static void writeImageFromArray(String imageFile, String type, int[] data, int width, int height) {
        // 将一维数组声明为BufferedImage缓存图片
        BufferedImage bf = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++){
            for (int y = 0; y < height; y++){
                int ti1 = data[y * width + x]+(data[y * width + x]<<8)+(data[y * width + x]<<16);
                bf.setRGB(x,y,ti1);
            }
        }
        try {
            File file = new File(imageFile);
            ImageIO.write(bf, type, file);
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Cubic weight with a = -0.5: it is 1 at d = 0, and 0 at |d| = 1, at |d| = 2 and beyond 2.
     * Halfway between samples, the taps at distances 1.5, 0.5, 0.5 and 1.5 weigh -0.0625, 0.5625,
     * 0.5625 and -0.0625, which sum to 1.
     */
    public static float biCubic(float d){
        float d2 = Math.abs(d), b;
        float a = -0.5f;
        if (d2 <= 1){
            b = (a + 2) * d2 * d2 * d2 - (a + 3) * d2 * d2 + 1;
        }
        else if (d2 <= 2){
            b = a * d2 * d2 * d2 - 5 * a * d2 * d2 + 8 * a * d2 - 4 * a;
        }
        else {
            b = 0.0f;
        }
        return b;
    }
    /**
     * Turns a w by h row-major grid into 2w by 2h. Input (i, j) goes to output (2i, 2j). Three new
     * samples per input point, half a step right, down and diagonal, fill (2i + 1, 2j), (2i, 2j +
     * 1) and (2i + 1, 2j + 1) from its 4x4 neighbourhood.
     */
    public static float[] BCchazhi2bei(float[] input, int w, int h){
        float[] o = new float[w * 2 * h * 2];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                o[j * 2 * w * 2 + i * 2] = input[j * w + i];
            }
        }
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                float tf1 = 0, tfx = 0.5f, tfy = 0;
                for (int j2 = -1; j2 < 3; j2++){
                    for (int i2 = -1; i2 < 3; i2++){
                        // Taps off the grid are skipped and the remaining weights are not
                        // rescaled. At i = w - 1 the right-hand sample is -0.0625 * input[i - 1] +
                        // 0.5625 * input[i].
                        if (!(i + i2 <= -1 || j + j2 <= -1 || i + i2 >= w || j + j2 >= h))
                            tf1 += input[(j + j2) * w + i + i2] * biCubic(tfx - i2) * biCubic(tfy - j2);
                    }
                }
                o[j * 2 * w * 2 + i * 2 + 1] = tf1;
                tf1 = 0; tfx = 0; tfy = 0.5f;
                for (int j2 = -1; j2 < 3; j2++){
                    for (int i2 = -1; i2 < 3; i2++){
                        if (!(i + i2 <= -1 || j + j2 <= -1 || i + i2 >= w || j + j2 >= h))
                            tf1 += input[(j + j2) * w + i + i2] * biCubic(tfx - i2) * biCubic(tfy - j2);
                    }
                }
                o[j * 2 * w * 2 + i * 2 + w * 2] = tf1;
                tf1 = 0; tfx = 0.5f; tfy = 0.5f;
                for (int j2 = -1; j2 < 3; j2++){
                    for (int i2 = -1; i2 < 3; i2++){
                        if (!(i + i2 <= -1 || j + j2 <= -1 || i + i2 >= w || j + j2 >= h))
                            tf1 += input[(j + j2) * w + i + i2] * biCubic(tfx - i2) * biCubic(tfy - j2);
                    }
                }
                o[j * 2 * w * 2 + i * 2 + 1 + w * 2] = tf1;
            }
        }
        return o;
    }
}
