package com.dalvavio.eroutil;

public class Point {
    /**
     * Fields are package-private, so only com.dalvavio.eroutil code can read them.
     */
    public static class f2{
        float x,y;
        public f2(float a,float b){
            x=a;y=b;
        }
    }
}
