package com.tornevik.symbiosis.util;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.utils.Array;

/**
 * The game pads connected to this computer, split into XBox controllers and the others.
 */
public class Controllers {
    /** The single instance */
    private static Controllers theControllers;

    /** The connected XBox controllers */
    private final Array<XBoxController> xboxes = new Array<>();
    /** The connected controllers that are not XBox controllers */
    private final Array<Controller> others = new Array<>();

    /**
     * Returns the single instance, reading the connected controllers when first called.
     */
    public static Controllers get() {
        if (theControllers == null) {
            // The pads are read only once. A pad connected later is never listed in either array.
            theControllers = new Controllers();
        }
        return theControllers;
    }

    private Controllers() {
        for (Controller controller : com.badlogic.gdx.controllers.Controllers.getControllers()) {
            // Any pad whose name contains "xbox", in any case, counts as an XBox controller.
            if (controller.getName().toLowerCase().contains("xbox")) {
                xboxes.add(new XBoxController(controller));
            } else {
                others.add(controller);
            }
        }
    }

    public Array<XBoxController> getXBoxControllers() {
        // This returns the instance's own array, so changes a caller makes are seen by every later
        // caller.
        return xboxes;
    }

    public Array<Controller> getControllers() {
        return others;
    }
}
