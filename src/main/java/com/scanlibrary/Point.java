/*
 * Immutable float pair; isAvailable is false only when both x and y equal -1.
 */
package com.scanlibrary;

public class Point {
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isAvailable() {
        return x != -1 || y != -1;
    }
}
