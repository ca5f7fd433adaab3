package com.tornevik.symbiosis;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * A model of the camera.
 *
 * The camera is used while loading in each level to change the view shown. It
 * keeps track of the dimensions of the camera as well as the position of the
 * view.
 */
public class ViewCamera {
	/** The dimensions of a tile in the game */
	private final int tileSize = 16;
	/** The width of the camera in world units */
	private float width;
	/** The height of the camera in world units */
	private float height;
	/** The center x-position of the camera in pixel units */
	private float xpos;
	/** The center y-position of the camera in pixel units */
	private float ypos;

	public ViewCamera(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the width in world units
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Sets the width in world units.
	 */
	public void setWidth(float val) {
		width = val;
	}

	/**
	 * Sets the width in tile units.
	 */
	public void setWidth(int val) {
		// One tile is 16 world units, so a width of 10 tiles is 160.
		width = tileSize * val;
	}

	/**
	 * Returns the height in world units
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * Sets the height in world units.
	 */
	public void setHeight(float val) {
		height = val;
	}

	/**
	 * Sets the height in tile units.
	 */
	public void setHeight(int val) {
		height = tileSize * val;
	}

	/**
	 * Returns the dimensions of the camera.
	 */
	public Vector2 getDimensions() {
		return new Vector2(this.getWidth(), this.getHeight());
	}

	/**
	 * Sets the dimensions of the camera.
	 *
	 * @param width  the width in world units
	 * @param height the height in world units
	 */
	public void setDimensions(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Sets the dimensions of the camera.
	 *
	 * @param width  The width in tile units
	 * @param height The height in tile units
	 */
	public void setDimensions(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Returns the current center-position of the camera
	 *
	 * @return the current position of the camera in the rendering window.
	 */
	public Vector2 getPosition() {
		return new Vector2(xpos, ypos);
	}

	/**
	 * Sets the current center-position of the x-axis of the camera.
	 *
	 * @param val The x-value
	 */
	public void setPositionX(float val) {
		xpos = val;
	}

	/**
	 * Sets the current center-position of the y-axis of the camera.
	 *
	 * @param val The y-value
	 */
	public void setPositionY(float val) {
		ypos = val;
	}

	/**
	 * Sets the position of the camera.
	 *
	 * @param newx The x-value
	 * @param newy The y-value
	 */
	public void setPosition(float newx, float newy) {
		setPositionX(newx);
		setPositionY(newy);
	}

	/**
	 * Returns the global range [x1,x2] of the x-axis of the camera.
	 *
	 * The range [x1,x2] corresponds to points ranging between [x1,x2]
	 * globally within a level.
	 */
	public Vector2 getGlobalRangeX() {
		return new Vector2(xpos - (this.getWidth() / 2), xpos + (this.getWidth() / 2));
	}

	/**
	 * Returns the global range [y1,y2] of the y-axis of the camera.
	 *
	 * The range [y1,y2] corresponds to points ranging between [y1,y2]
	 * globally within a level.
	 */
	public Vector2 getGlobalRangeY() {
		return new Vector2(ypos - (this.getHeight() / 2), ypos + (this.getHeight() / 2));
	}

	/**
	 * Returns the tile range [x1,x2] of the x-axis of the camera.
	 *
	 * The range [x1,x2] corresponds to the tiles which are within the camera bounds.
	 * For example,if we return [2,5], the camera holds tiles 2,3,4,5 on the x-axis.
	 */
	public Vector2 getTileRangeX() {
		Vector2 v = this.getGlobalRangeX();
		// Truncation toward zero, plus one at the top, makes the range inclusive and slightly
		// generous. For example, x from 40 to 90 gives tiles [2, 6].
		return new Vector2((int) (v.x / tileSize), (int) ((v.y / tileSize) + 1));
	}

	/**
	 * Returns the tile range [y1,y2] of the y-axis of the camera.
	 *
	 * The range [y1,y2] corresponds to the tiles which are within the camera bounds.
	 * For example,if we return [2,5], the camera holds tiles 2,3,4,5 on the y-axis.
	 */
	public Vector2 getTileRangeY() {
		Vector2 v = this.getGlobalRangeY();
		return new Vector2((int) (v.x / tileSize), (int) ((v.y / tileSize) + 1));
	}

	/**
	 * Returns true if the object is within the camera view
	 * @param objx the x-coord of the object
	 * @param objy the y-coord of the object
	 * @param objw the width of the object
	 * @param objh the height of the object
	 */
	public boolean isInView(float objx, float objy, float objw, float objh){
		if(objx > (xpos + this.getWidth()/2)) return false;
		if(objx + objw < (xpos - this.getWidth()/2)) return false;
		if(objy > (ypos + this.getHeight()/2)) return false;
		if(objy + objh < (ypos - this.getHeight()/2)) return false;
		return true;
	}

	/**
	 * Updates the view of the camera.
	 *
	 * The position of the camera corresponds to the center of the player,
	 * UNLESS the player is at the edge of the level (cannot render tiles
	 * off the level). The range of the player is passed in as a parameter
	 * to allow the camera to check for out of bounds. If the player touches
	 * the leftmost edge of the level, the position of the camera stops
	 * shifting, and switches to rendering that range, and vice versa if
	 * the player is at the rightmost edge of the level.
	 *
	 * @param cx     the x-coordinate of the player
	 * @param cy     the y-coordinate of the player
	 * @param width  The width of the player in world coordinates
	 * @param height The height of the player in world coordinates
	 * @param xmax   The largest x-value of the level
	 * @param ymax   The largest y-value of the level
	 */
	public void updateView(float cx, float cy, float width, float height, float xmax, float ymax) {

		// cx and cy are in tiles, while width and height are in world units.
		float cxNew = (cx * tileSize) + (width / 2);
		float cyNew = (cy * tileSize) + (height / 2);
		this.setPosition(cxNew, cyNew);

		// Still check bounds on x
		Vector2 xRange = this.getGlobalRangeX();
		boolean pastXLow = xRange.x < 0;
		boolean pastXHigh = xRange.y > xmax;

		// When the view is wider than the level, the x position stays centred on the player and
		// the y clamp is skipped too.
		if (pastXLow && pastXHigh) {
			return;
		}
		if (pastXLow) {
			this.setPositionX(this.getWidth() / 2);
		} else if (pastXHigh) {
			this.setPositionX(xmax - (this.getWidth() / 2));
		} else {
			this.setPositionX(cxNew);
		}

		Vector2 yRange = this.getGlobalRangeY();
		boolean pastYLow = yRange.x < 0;
		boolean pastYHigh = yRange.y > ymax;
		if (pastYLow && pastYHigh) {
			// Nothing we can do about it
			Gdx.app.error("Camera", "Level isn't high enough, or camera view is too high",
			new IllegalStateException());
			return;
		}
		if (pastYLow) {
			this.setPositionY(this.getHeight() / 2);
		} else if (pastYHigh) {
			this.setPositionY(ymax- (this.getHeight() / 2));
		} else {
			this.setPositionY(cyNew);
		}
	}
}
