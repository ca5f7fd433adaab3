/*
 * Pairs a name with a Box2D ChainShape, and both fields are public and reassignable.
 */
package com.tornevik.symbiosis.data.layers;

import com.badlogic.gdx.physics.box2d.ChainShape;

public class DialogueSensor {
    public String name;
    public ChainShape sensor;

    public DialogueSensor(String name, ChainShape shape){
        this.name = name;
        sensor = shape;
    }
}
