/*
 * Names the eight flip and rotation combinations and tests each part of them.
 */
package com.tornevik.symbiosis.data.layers;

public enum TileOrientation{
    /**
     * Ordinals encode the flags as bits: 4 for horizontal flip, 2 for vertical flip and 1 for
     * rotation, so HFlipRot is 5.
     */
    NORMAL, Rot, VFlip, VFlipRot, HFlip, HFlipRot, HFlipVFlip, HFlipVFlipRot;

    public boolean rotated(){
        return this == Rot || this == HFlipRot || this == VFlipRot || this == HFlipVFlipRot;
    }

    public boolean horizontalFlip(){
        return this == HFlip || this == HFlipRot || this == HFlipVFlip || this == HFlipVFlipRot;
    }

    public boolean verticalFlip(){
        return this == VFlip || this == VFlipRot || this == HFlipVFlip || this == HFlipVFlipRot;
    }
}
