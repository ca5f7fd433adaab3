/*
 * Box2D collision filter bits, each a distinct single-bit flag, so fixtures OR them together into
 * category and mask values.
 */
package com.tornevik.symbiosis.model;

public class CollisionGroup {

    // collision
    public static final short TERRAIN = 0x0001;
    public static final short PLAYER = 0x0002;
    public static final short ANIMAL = 0x0004;
    public static final short HAZARD = 0x0008;
    public static final short ENEMY = 0x0010;
    /**
     * Category for the hazard and attack sensors.
     */
    public static final short SENSOR = 0x0020;
    public static final short GOAL = 0x0040;
    public static final short DIALOGUE = 0x0080;
    public static final short DIALOGUE_COL = 0x0100;
}
