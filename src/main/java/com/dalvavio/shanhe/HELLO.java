/*
 * Builds a 256 by 256 height map from two noise layers and flattens everything outside a central
 * disc. The result is saved as 1perlin.png, passed to Erosion's Erode, then saved as 2final.png.
 */
package com.dalvavio.shanhe;

public class HELLO {

    public static void hello(){
        System.out.println("1");
        int length = 64;
        int x = 4, y = 4;
        float[] map = MyUtil.genTerraPf(length,x,y,true,1L);
        x *= 2;
        y *= 2;
        // Twice as many chunks at half the size keep the same 256-sample width on a finer lattice.
        length /= 2;
        float[] map2 = MyUtil.genTerraPf(length,x,y,true,1L);
        int[] pixel = new int[map.length];

        for(int i = 0;i < map.length;i++){

            map[i] = (64.0f*map[i] + 32.0f * map2[i]) + 90.0f;
        }

        for(int i = 0;i < y * length;i++){
            for(int j = 0;j < x * length;j++){

                // The disc has radius about 109.5, the square root of 12000, around (128, 128);
                // outside it, height is set to 64.
                if((i - 128) * (i - 128) + (j - 128) * (j - 128) > 12000){
                    map[i * x * length + j] = 64.0f;
                }

            }
        }

        for(int i = 0;i < map.length;i++){
            pixel[i] = (int) map[i];
        }
        MyUtil.writeImageFromArray("./1perlin.png","png",pixel,x*length,y*length);

        System.out.println("1");
        Erosion e = new Erosion();
        System.out.println("1");


        e.Erode(map,x*length,100000,true);

        for(int i = 0;i < map.length;i++){
            pixel[i] = (int) map[i];
        }
        MyUtil.writeImageFromArray("./2final.png","png",pixel,x*length,y*length);

        System.out.println("finish");
    }

}
