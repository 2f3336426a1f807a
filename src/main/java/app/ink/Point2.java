/*
 * One stroke point as two public floats, stored before any scaling.
 */
package app.ink;

public class Point2
{
    public float posX;
    public float posY;
}
