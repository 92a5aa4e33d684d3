/*
 * Type and speed are fixed when a ball is made; position and the direction on each axis can be
 * changed.
 */
package com.fendetra.lovewallpaper.dao;

/** One balloon: its colour type (0 red, 1 green, 2 blue), position, speed and direction per axis. */
public class Ball {
    private final int type;
    /**
     * One magnitude shared by both axes.
     */
    private final int speed;
    private float x;
    private float y;
    private int directionX;
    private int directionY;

    public Ball(int type, float x, float y, int speed, int directionX, int directionY) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.directionX = directionX;
        this.directionY = directionY;
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getVelocityX() {
        // Speed times direction: speed 3 with directionX -1 gives -3.0, and a direction of 0 holds
        // the ball still on that axis.
        return speed * directionX;
    }

    public float getVelocityY() {
        return speed * directionY;
    }

    public void setDirectionX(int directionX) {
        this.directionX = directionX;
    }

    public void setDirectionY(int directionY) {
        this.directionY = directionY;
    }
}
