/*
 * These are global mutable statics shared by every caller. With scale 2 and offsetX 10, a lesson x
 * of 400 maps to 210.
 */
package video;

/**
 * How the lesson's canvas (the teacher's coordinates) maps onto this screen: divide by scale, then
 * add the offset. The classroom sets them when it sizes its board.
 */
public class VideoConstants {
    public static float scale = 1f;
    public static int offsetX = 0;
    public static int offsetY = 0;
}
