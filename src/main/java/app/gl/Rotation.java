/*
 * Four orientations in quarter-turn steps, declared in ascending order.
 */
package app.gl;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}
