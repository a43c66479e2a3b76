/*
 * Procedural terrain helpers: hash21 turns lattice coordinates and a seed into pseudo-random longs
 * used as gradient angles, and getPerlinfAt and genPerlinf blend the four corner gradients of a
 * cell with fade and lerp. genTerraPf builds a shared gradient lattice and calls genPerlinf once
 * per sample, writing a row-major height grid. writeImageFromArray saves grids as images, and
 * BCchazhi2bei doubles a grid's resolution with biCubic weights.
 */
package com.dalvavio.eroutil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class MyUtil {
    public static class vector2f {
        public float x,y;
        public vector2f(float x,float y){
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Deterministic mix: equal arguments always give equal results. Long overflow wraps, and int
     * constants with the top bit set widen to negative longs when multiplied in.
     */
    public static long hash21(long x, long y) {
        int BIT_NOISE1 = 0x85297a4d;
        int BIT_NOISE2 = 0x68e31da4;
        int BIT_NOISE3 = 0x1b56c4e9;
        long mangled = -1;
        mangled ^= x << 8;
        mangled *= BIT_NOISE1;
        mangled ^= x << 16;
        mangled *= BIT_NOISE1;
        mangled ^= x >> 32;
        mangled *= BIT_NOISE2;
        mangled += BIT_NOISE2;
        mangled ^= mangled << 8;
        mangled ^= y << 16;
        mangled += BIT_NOISE2;
        mangled *= BIT_NOISE3;
        mangled ^= y << 24;
        mangled *= BIT_NOISE2;
        mangled ^= y >> 8;
        mangled *= BIT_NOISE3;
        mangled ^= mangled >> 8;
        return mangled;
    }

    /**
     * Quintic ease 6t^5 - 15t^4 + 10t^3: 0, 0.5 and 1 map to themselves, with zero slope at both
     * ends. Input is not clamped.
     */
    public static float fade(float t){
        return t*t*t*(t*(t*6-15)+10);
    }
    public static double fade(double t){
        return t*t*t*(t*(t*6-15)+10);
    }

    /**
     * Not clamped: lerp(2, 6, 0.25) is 3, and t outside 0..1 extrapolates.
     */
    public static float lerp(float start,float end,float t){
        return start+(end-start)*t;
    }
    public static double lerp(double start,double end,double t){
        return start+(end-start)*t;
    }

    public static float sProduct(vector2f v1,vector2f v2){
        return v1.x*v2.x+v1.y*v2.y;
    }

    /**
     * Noise at any point. Each corner of the containing unit cell gets a unit gradient from the
     * seeded hash, and that gradient is dotted with the offset from the corner. The four results
     * are blended with faded weights. Corners are shared with neighbouring cells, so the field is
     * continuous, and it is 0 at every lattice point.
     */
    public static float getPerlinfAt(double x,double y,long seed){
        int cellX = (int)x;
        int cellY = (int)y;

        // Casting truncates toward zero, so negative inputs move down a cell: -0.3 gives cell -1
        // with offset 0.7, and -2.0 gives cell -3 with offset 1.0.
        if(x<0){
            cellX-=1;
        }
        if (y<0){
            cellY-=1;
        }

        double offsetX = x - cellX;
        double offsetY = y - cellY;

        double[] dots = new double[4];
        double[][] vectors = new double[4][2];

        // Corners are 0 (cellX, cellY), 1 (+1, 0), 2 (0, +1) and 3 (+1, +1). The hash serves as an
        // angle in radians, so cos and sin give a unit vector.
        vectors[0][0] = Math.cos((float) hash21(seed,hash21(cellX,cellY)));
        vectors[0][1] = Math.sin((float) hash21(seed,hash21(cellX,cellY)));
        vectors[1][0] = Math.cos((float) hash21(seed,hash21(cellX+1,cellY)));
        vectors[1][1] = Math.sin((float) hash21(seed,hash21(cellX+1,cellY)));
        vectors[2][0] = Math.cos((float) hash21(seed,hash21(cellX,cellY + 1)));
        vectors[2][1] = Math.sin((float) hash21(seed,hash21(cellX,cellY + 1)));
        vectors[3][0] = Math.cos((float) hash21(seed,hash21(cellX + 1,cellY + 1)));
        vectors[3][1] = Math.sin((float) hash21(seed,hash21(cellX + 1,cellY + 1)));

        double[] offset = new double[2];

        offset[0] = offsetX;
        offset[1] = offsetY;
        dots[0] = offset[0] * vectors[0][0] + offset[1] * vectors[0][1];

        offset[0] = offsetX - 1;
        offset[1] = offsetY;
        dots[1] = offset[0] * vectors[1][0] + offset[1] * vectors[1][1];

        offset[0] = offsetX;
        offset[1] = offsetY - 1;
        dots[2] = offset[0] * vectors[2][0] + offset[1] * vectors[2][1];

        offset[0] = offsetX - 1;
        offset[1] = offsetY - 1;
        dots[3] = offset[0] * vectors[3][0] + offset[1] * vectors[3][1];

        // Corners 0-1 and 2-3 are blended along x, then those two results along y.
        float out = (float) lerp(lerp(dots[0],dots[1],fade(offsetX)),
                                            lerp(dots[2],dots[3],fade(offsetX)),
                                            fade(offsetY));

        return out;
    }

    /**
     * One-cell noise for x and y in 0..1. v holds four gradients counter-clockwise from the
     * origin: (0,0), (1,0), (1,1), (0,1), which is why the top edge blends corner 3 toward corner
     * 2. With use_fade false, the raw coordinates are used as weights, giving plain bilinear
     * blending.
     */
    public static float genPerlinf(vector2f[] v,float x,float y,boolean use_fade){
        int unit = 1;

        float[] corner = new float[4];

        vector2f point = new vector2f(0,0);

        point.x = x;
        point.y = y;
        corner[0] = sProduct(v[0],point);

        point.x = x-unit;
        point.y = y;
        corner[1] = sProduct(v[1],point);

        point.x = x-unit;
        point.y = y-unit;
        corner[2] = sProduct(v[2],point);

        point.x = x;
        point.y = y-unit;
        corner[3] = sProduct(v[3],point);

        float out;
        if(use_fade) {
            out = lerp(lerp(corner[0], corner[1], fade(x)), lerp(corner[3], corner[2], fade(x)), fade(y));
        }else{
            out = lerp(lerp(corner[0], corner[1], x), lerp(corner[3], corner[2], x), y);
        }
        return out;
    }

    /**
     * Builds a grid of xchunk_count by ychunk_count chunks, each chunk_size samples square,
     * returned row-major with width xchunk_count * chunk_size. Each chunk is one noise cell whose
     * corners come from a shared lattice, so chunk edges match. The lattice is hashed from
     * position alone, so equal arguments give equal grids.
     */
    public static float[] genTerraPf(int chunk_size,int xchunk_count,int ychunk_count,boolean use_fade){
        int length = chunk_size;
        int x = xchunk_count;
        int y = ychunk_count;
        int x2 = x*length;
        int y2 = y*length;
        float[] terrain = new float[x2*y2];
        vector2f[] corners = new vector2f[4];
        for(int i = 0;i < corners.length;i++) {
            corners[i] = new vector2f(0,0);
        }
        vector2f[] grid = new vector2f[(x + 1) * (y + 1)];
        for(int i = 0;i < grid.length;i++) {
            grid[i] = new vector2f(0,0);
        }

        for(int i = 0;i<x+1;i++) {
            for (int j = 0; j < y + 1; j++) {
                grid[j*(x+1)+i].x = (float) Math.sin((float) hash21(i,j));
                grid[j*(x+1)+i].y = (float) Math.cos((float) hash21(i,j));
            }
        }
        for(int i = 0;i < x;i++){
            for(int j = 0;j<y;j++) {
                // Corners follow genPerlinf's order: +1 is the next column, + x + 1 is one row up
                // and + x + 2 is the diagonal. With x = 4, chunk (1, 0) uses lattice indices 1, 2,
                // 7 and 6.
                corners[0] = grid[j*(x+1)+i];
                corners[1] = grid[j*(x+1)+i+1];
                corners[2] = grid[j*(x+1)+i+x+2];
                corners[3] = grid[j*(x+1)+i+x+1];
                for (int k = 0; k < length; k++) {
                    for (int l = 0; l < length; l++) {
                        // Samples at k / length never reach 1.0, which belongs to the next chunk.
                        // With chunk_size 64 and x2 = 256, chunk (1, 2) with k = 3 and l = 5 lands
                        // at 2*64*256 + 5*256 + 64 + 3 = 34115.
                        terrain[j*length*x2+l*x2+i*length+k] = genPerlinf(corners, (float) k / length, (float) l / length,use_fade);
                    }
                }
            }
        }

        return terrain;
    }

    /**
     * Works as above, but the lattice is offset by xstart and ystart, counted in chunks, and mixed
     * with seed. With four chunks, xstart 0 and xstart 4 share lattice column 4, so the two grids
     * tile seamlessly.
     */
    public static float[] genTerraPf(int chunk_size,int xchunk_count,int ychunk_count,int xstart,int ystart,boolean use_fade,long seed){
        int length = chunk_size;
        int x = xchunk_count;
        int y = ychunk_count;
        int x2 = x*length;
        int y2 = y*length;
        float[] terrain = new float[x2*y2];
        vector2f[] corners = new vector2f[4];
        for(int i = 0;i < corners.length;i++) {
            corners[i] = new vector2f(0,0);
        }
        vector2f[] grid = new vector2f[(x + 1) * (y + 1)];
        for(int i = 0;i < grid.length;i++) {
            grid[i] = new vector2f(0,0);
        }

        for(int i = 0;i<x+1;i++) {
            for (int j = 0; j < y + 1; j++) {
                grid[j*(x+1)+i].x = (float) Math.sin(hash21(seed,hash21(i+xstart,j+ystart)));
                grid[j*(x+1)+i].y = (float) Math.cos(hash21(seed,hash21(i+xstart,j+ystart)));
            }
        }
        for(int i = 0;i < x;i++){
            for(int j = 0;j<y;j++) {
                corners[0] = grid[j*(x+1)+i];
                corners[1] = grid[j*(x+1)+i+1];
                corners[2] = grid[j*(x+1)+i+x+2];
                corners[3] = grid[j*(x+1)+i+x+1];
                for (int k = 0; k < length; k++) {
                    for (int l = 0; l < length; l++) {
                        terrain[j*length*x2+l*x2+i*length+k] = genPerlinf(corners, (float) k / length, (float) l / length,use_fade);
                    }
                }
            }
        }

        return terrain;
    }

    /**
     * Height is the row count and width comes from row 0, so any shorter row or an empty array
     * throws. Values are packed 0xRRGGBB, and setRGB converts them to the image's BGR layout.
     */
    public static void writeImageFromArray(String imageFile, String type, int[][] rgbArray){
        int width = rgbArray[0].length;
        int height = rgbArray.length;

        int[] data = new int[width * height];

        for(int i = 0;i < height;i++){
            for(int j = 0;j < width;j++){

                data[i*width+j] = rgbArray[i][j];

            }
        }

        BufferedImage image =
                new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
        image.setRGB(0, 0, width, height, data, 0, width);

        try {
            File file = new File(imageFile);
            // ImageIO.write returns false without throwing if no writer handles type. I/O errors
            // are rethrown as UncheckedIOException.
            ImageIO.write(image,type,file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes grayscale from row-major data with width samples per row: 100 becomes 0x646464. Only
     * values 0 to 255 stay gray, because larger values make the shifted copies overlap between
     * channels.
     */
    public static void writeImageFromArray(String imageFile, String type, int[] data,int width,int height){

        BufferedImage image =
                new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        int rgb;

        for(int i = 0;i < width;i++) {
            for (int j = 0; j < height; j++) {
                rgb = (data[j*width + i]) + (data[j*width + i] << 8) + (data[j*width + i] << 16);
                image.setRGB(i,j,rgb);
            }
        }

        try {
            File file = new File(imageFile);
            ImageIO.write(image,type,file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Cubic convolution weight with a = -0.5: 1 at distance 0, and 0 at distances 1, 2 and beyond.
     * Half-pixel taps at distances 1.5, 0.5, 0.5 and 1.5 weigh -0.0625, 0.5625, 0.5625 and
     * -0.0625, which sum to 1.
     */
    public static float biCubic(float d){
        float absD = Math.abs(d);
        float a = -0.5f;
        float weight;
        if (absD <= 1) {
            weight = (a + 2) * absD * absD * absD - (a + 3) * absD * absD + 1;
        }
        else if (absD <= 2) {
            weight = a * absD * absD * absD - 5 * a * absD * absD + 8 * a * absD - 4 * a;
        }
        else{
            weight = 0;
        }

        return weight;
    }

    /**
     * Doubles a w by h row-major grid. Pixel (n, m) is copied to (2n, 2m), and the samples to its
     * right, below and diagonal are weighted sums over its 4 by 4 neighbourhood. A constant
     * interior therefore stays constant.
     */
    public static float[] BCchazhi2bei(float[] i,int w,int h){
        float sum = 0.0f;
        float[] o = new float[w*2*h*2];

        float x = 0,y = 0;

        for(int m = 0;m < h;m++){
            for (int n = 0;n < w;n++){
                o[m*2*w*2 + n*2] = i[m*w+n];
            }
        }

        for(int m = 0;m < h;m++){
            for (int n = 0;n < w;n++){
                sum = 0;
                // This sample is half a pixel right and none down. The y weights at distances 1,
                // 0, -1 and -2 are 0, 1, 0 and 0, so only row m counts.
                x = 1 - 0.5f;
                y = 0;
                for(int j = -1;j < 3;j++){
                    for (int k = -1;k < 3;k++){
                        int xx = (n + k), yy = (m + j);
                        // Neighbours outside the grid are skipped, not clamped.
                        if(xx > -1 && yy > -1 && xx < w && yy < h){
                            sum += i[yy*w+xx]* biCubic(x - k) * biCubic(y - j);
                        }
                    }
                }
                o[m*2*w*2 + n*2+1] = sum;

                sum = 0;
                x = 0;
                y = 1 - 0.5f;
                for(int j = -1;j < 3;j++){
                    for (int k = -1;k < 3;k++){
                        int xx = (n + k), yy = (m + j);
                        if(xx > -1 && yy > -1 && xx < w && yy < h){
                            sum += i[yy*w+xx]* biCubic(x - k) * biCubic(y - j);
                        }
                    }
                }
                // Adding w*2 moves one output row down, to (2n, 2m + 1).
                o[m*2*w*2 + n*2+w*2] = sum;

                sum = 0;
                x = 1 - 0.5f;
                y = 1 - 0.5f;
                for(int j = -1;j < 3;j++){
                    for (int k = -1;k < 3;k++){
                        int xx = (n + k), yy = (m + j);
                        if(xx > -1 && yy > -1 && xx < w && yy < h){
                            sum += i[yy*w+xx]* biCubic(x - k) * biCubic(y - j);
                        }
                    }
                }
                o[m*2*w*2 + n*2+1+w*2] = sum;
            }
        }

        return o;
    }

}
