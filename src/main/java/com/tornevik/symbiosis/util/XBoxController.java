/*
 * Wraps a libGDX Controller so callers ask for A, Start or a stick instead of raw codes. Each
 * getter looks up its code in the controller's ControllerMapping and polls the controller's
 * current state at the time of the call.
 */
package com.tornevik.symbiosis.util;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;

/**
 * An XBox controller, read through the button and axis mapping of its pad.
 */
public class XBoxController {
    /** The controller read */
    private final Controller controller;
    /** The controller's mapping of buttons and axes */
    private final ControllerMapping mapping;

    public XBoxController(Controller controller) {
        this.controller = controller;
        // The mapping is read once here, so every getter uses the codes the controller reported
        // when it was wrapped.
        this.mapping = controller.getMapping();
    }

    public boolean isConnected() {
        return controller.isConnected();
    }

    public boolean getA() {
        // True while A is held. The button getters below work the same way with their own mapped
        // codes.
        return controller.getButton(mapping.buttonA);
    }

    public boolean getB() {
        return controller.getButton(mapping.buttonB);
    }

    public boolean getX() {
        return controller.getButton(mapping.buttonX);
    }

    public boolean getY() {
        return controller.getButton(mapping.buttonY);
    }

    public boolean getBack() {
        return controller.getButton(mapping.buttonBack);
    }

    public boolean getStart() {
        return controller.getButton(mapping.buttonStart);
    }

    public boolean getDPadUp() {
        return controller.getButton(mapping.buttonDpadUp);
    }

    public boolean getDPadLeft() {
        return controller.getButton(mapping.buttonDpadLeft);
    }

    public boolean getDPadRight() {
        return controller.getButton(mapping.buttonDpadRight);
    }

    public float getLeftX() {
        // The stick getters return the controller's raw axis value for the mapped axis code, with
        // no dead zone or scaling applied here.
        return controller.getAxis(mapping.axisLeftX);
    }

    public float getLeftY() {
        return controller.getAxis(mapping.axisLeftY);
    }

    public float getRightX() {
        return controller.getAxis(mapping.axisRightX);
    }

    public float getRightY() {
        return controller.getAxis(mapping.axisRightY);
    }
}
