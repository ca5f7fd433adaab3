package com.tornevik.symbiosis;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.LevelObject;
import com.tornevik.symbiosis.data.TextboxModel;
import com.tornevik.symbiosis.data.Tile;
import com.tornevik.symbiosis.data.layers.ImageLayer;
import com.tornevik.symbiosis.data.layers.Layer;
import com.tornevik.symbiosis.data.layers.ObjectLayer;
import com.tornevik.symbiosis.data.layers.TileLayer;
import com.tornevik.symbiosis.data.layers.TileOrientation;
import com.tornevik.symbiosis.data.lights.AmbientLight;
import com.tornevik.symbiosis.data.lights.PointLight;
import com.tornevik.symbiosis.model.GameModel;
import com.tornevik.symbiosis.util.FilmStrip;
import com.tornevik.symbiosis.util.Time;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Contains all of the drawing commands used to render game objects.
 *
 * @see GameModel
 * @see Level
 * @see Layer
 */
public class GameCanvas {

    /**
     * World units are tiles: 16 pixels make one unit, so the 480x270 base view is 30x16.875 units.
     */
    public static final float PIXELS_PER_UNIT = 16f;

    /**
     * When set, drawing skips the lighting buffers and uses single forward passes.
     */
    public static boolean fastGraphics;

    private static GameCanvas instance;

    private final float WIDTH = 480f / PIXELS_PER_UNIT;
    private final float HEIGHT = 270f / PIXELS_PER_UNIT;


    /**
     * The game world camera, which follows the player.
     */
    private final OrthographicCamera worldCamera;

    /**
     * The game screen camera, which stays fixed on the window.
     */
    private final OrthographicCamera screenCamera;

    /**
     * Renders debug lines that represent box2d colliders.
     */
    private final Box2DDebugRenderer debugRenderer;

    /**
     * SpriteBatch instance.
     */
    private final SpriteBatch spriteBatch;

    Affine2 affine = new Affine2();

    int gBufferFBOHandleDiff;
    int gBufferFBOHandleNorm;
    int gBufferFBOHandleAcc;
    // diff + ambient
    Texture gBufferTextureDiff;
    // normal map
    Texture gBufferTextureNorm;
    // accumulative texture for lighting
    Texture gBufferTextureAcc;

    int resolutionMultiple;

    float time;

    GameModel closeAnimal;

    Viewport fit;

    private float aspect;

    private ShaderProgram defaultsp;
    private ShaderProgram flashsp;
    private ShaderProgram lightsp;
    private ShaderProgram geometrysp;
    private ShaderProgram deflightsp;
    private ShaderProgram ambsp;
    private ShaderProgram outlinesp;

    private ShaderProgram heatsp;

    private ShaderProgram diffgeomsp;
    private ShaderProgram normgeomsp;

    // Lighting effects
    private FrameBuffer lightfbo;
    private FrameBuffer templightfbo;

    // Test effects
    private ShaderProgram yellowsp;

    // Original blend functions for multiple render passes
    private int blendSrcFunc;
    private int blendSrcFuncAlpha;
    private int blendDstFunc;
    private int blendDstFuncAlpha;

    /**
     * Constructs a {@code GameCanvas} with default settings.
     *
     * @param resolutionIndex Index of the window resolution, from 0.
     * @param fullScreen      Whether to use fullscreen or not.
     */
    public GameCanvas(int resolutionIndex, boolean fullScreen) {
        worldCamera = new OrthographicCamera(WIDTH, HEIGHT);
        screenCamera = new OrthographicCamera(480f, 270f);
        debugRenderer = new Box2DDebugRenderer();
        spriteBatch = new SpriteBatch();
        fit = new FitViewport(480f, 270f);

        // Keeps the batch's starting blend functions so passes that change blending can restore
        // normal alpha blending.
        blendSrcFunc = spriteBatch.getBlendSrcFunc();
        blendSrcFuncAlpha = spriteBatch.getBlendSrcFuncAlpha();
        blendDstFunc = spriteBatch.getBlendDstFunc();
        blendDstFuncAlpha = spriteBatch.getBlendDstFuncAlpha();

        constructShaders();

        constructFBOs();

        changeWindow(resolutionIndex, fullScreen);

        time = 0f;
    }

    /**
     * Gets the singleton instance of this {@code GameCanvas}.
     *
     * @return Canvas instance.
     */
    public static GameCanvas getInstance() {
        if (instance == null) {
            // The first call creates the canvas in windowed mode from the stored options; later
            // calls return the same object.
            instance = new GameCanvas(OptionsState.resolutionIndex, false);
        }

        return instance;
    }

    /**
     * Sets the world camera position.
     *
     * @param x x position.
     * @param y y position.
     */
    public void setWorldCameraPosition(float x, float y) {
        worldCamera.position.set(x, y, worldCamera.position.z);
    }

    /**
     * Returns the game world viewport width.
     *
     * @return Width of game world viewport {@code (number of world units)}.
     */
    public float getWidth() {
        return worldCamera.viewportWidth;
    }

    /**
     * Returns the game world viewport height.
     *
     * @return Height of game world viewport {@code (number of world units)}.
     */
    public float getHeight() {
        return worldCamera.viewportHeight;
    }

    /**
     * Updates the position of the world camera so that it:
     * <ol>
     *     <li>Remains within the level bounds.</li>
     *     <li>Smoothly follows the player.</li>
     * </ol>
     *
     * @param x          x position of the player
     * @param y          y position of the player
     * @param levelWidth Width of the level, in Tiles
     * @param levelHeight Height of the level, in Tiles
     *
     * @see #setWorldCameraPosition(float, float, float, float)
     */
    public void updateViewportPosition(float x, float y, float levelWidth, float levelHeight) {

        // Clamps the camera centre so the view edges stay within 0 and the level size; a level
        // smaller than the view ends up on the upper bound.
        float halfViewWidth = worldCamera.viewportWidth / 2;
        float halfViewHeight = worldCamera.viewportHeight / 2;

        // Prevents camera from moving outside of level bounds.
        float nX = Math.min(Math.max(x, halfViewWidth), levelWidth - halfViewWidth);
        float nY = Math.min(Math.max(y, halfViewHeight), levelHeight - halfViewHeight);

        // Smooth lerp camera towards player.
        float cameraMovementDelta = 5f;
        Vector3 targetPos = new Vector3(nX, nY, worldCamera.position.z);
        // Moves a fraction of the remaining distance each frame, delta time times 5, so the camera
        // eases in and slows as it nears the target.
        worldCamera.position.lerp(targetPos, Gdx.graphics.getDeltaTime() * cameraMovementDelta);

        worldCamera.update();
    }

    /**
     * Instantly sets the position of the camera so that it:
     * <ol>
     *     <li>Remains within the level bounds.</li>
     * </ol>
     *
     * @param x          x position of the player
     * @param y          y position of the player
     * @param levelWidth Width of the level, in Tiles
     * @param levelHeight Height of the level, in Tiles
     *
     * @see #updateViewportPosition(float, float, float, float)
     */
    public void setWorldCameraPosition(float x, float y, float levelWidth, float levelHeight) {

        float halfViewWidth = worldCamera.viewportWidth / 2;
        float halfViewHeight = worldCamera.viewportHeight / 2;

        // Prevents camera from moving outside of level bounds.
        float nX = Math.min(Math.max(x, halfViewWidth), levelWidth - halfViewWidth);
        float nY = Math.min(Math.max(y, halfViewHeight), levelHeight - halfViewHeight);

        worldCamera.position.set(nX, nY, worldCamera.position.z);
    }

    /**
     * Starts SpriteBatch and sets the proper view matrix.
     *
     * @param world Whether to use the world camera view matrix or the
     *              screen camera view matrix. Generally, {@code true} is
     *              used when rendering all in-game
     *              entities, and {@code false} when rendering UI, including
     *              loading/title screens.
     * @see #end()
     */
    public void begin(boolean world) {
        spriteBatch.setProjectionMatrix(world ? worldCamera.combined : screenCamera.combined);
        spriteBatch.begin();
    }

    /**
     * Draws the entire level.
     *
     * @param level     The level to draw.
     * @param debugMode Whether to render debug wireframes.
     * @param sp        The shader to use to draw the level.
     */
    public void drawLevel(Level level, boolean debugMode, ShaderProgram sp, boolean doRain) {
        // The fast path draws every layer inside one batch opened by the caller; the deferred path
        // opens and closes a batch for each layer.
        if (fastGraphics) {
            for (Layer layer : level.getLayers()) {
                layer.draw(this, debugMode, sp);
            }
        } else {
            sp.setUniformf("tintColor", 1.0f, 1.0f, 1.0f, 1.0f);
            for (Layer layer : level.getLayers()) {
                begin(true);
                layer.draw(this, debugMode, sp);
                end();
            }
        }
    }

    /**
     * Draws the active models with the given shader.
     *
     * @param models    Models to draw.
     * @param debugMode Whether to render debug wireframes.
     * @param sp        The shader to use.
     */
    public void drawModels(Array<GameModel> models, boolean debugMode, ShaderProgram sp) {
        for (GameModel model : models) {
            // Each active model gets its own begin/end so its per-model uniforms take effect
            // before the next model.
            if (!model.isActive()) continue; // continues to next iteration
            begin(true);

            if (fastGraphics) {

                float width = model.getCurrentAnimation().getRegionWidth();
                float height = model.getCurrentAnimation().getRegionHeight();

                // Facing right moves the sprite by its left offset; facing left uses the flip
                // offset, since the x scale of -1 mirrors the sprite around its centre.
                float xOffset = model.getFacingRight() ? -model.getCurrentAnimation().getLeftOffset() :
                        model.getCurrentAnimation().getRightFlipOffset();

                float yOffset = model.getCurrentAnimation().getVerticalOffset() / PIXELS_PER_UNIT;

                sp.setUniform4fv("tintColor", model.getTintColor(), 0, 4);
                sp.setUniformf("additive", model.getAdditiveAmount());

                spriteBatch.draw(model.getCurrentAnimation(), model.getX() - xOffset / PIXELS_PER_UNIT,
                        model.getY() + yOffset, model.getWidth() / 2f,
                        model.getHeight() / 2f,
                        width / PIXELS_PER_UNIT, height / PIXELS_PER_UNIT,
                        model.getFacingRight() ? 1 : -1,
                        1, 0);

            } else {
                drawModel(model, sp);
            }

            end();
        }
    }

    private void drawModel(GameModel model, ShaderProgram sp) {
        float width = model.getCurrentAnimation().getRegionWidth();
        float height = model.getCurrentAnimation().getRegionHeight();

        FilmStrip region = model.getCurrentAnimation();

        // The normal map goes on unit 1 and colour on unit 0. Without a normal map the colour
        // texture is bound to both, and "isTile" 1 marks this case for the shader.
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        if (region.getNormalTexture() == null) {
            region.getTexture().bind();
            sp.setUniformf("isTile", 1);
        } else {
            region.getNormalTexture().bind();
            // The close animal gets a distinct 0.1 "isTile" value in the normal pass.
            if (model == closeAnimal) {
                sp.setUniformf("isTile", 0.1f);
            } else {
                sp.setUniformf("isTile", 0f);
            }
        }
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        region.getTexture().bind();
        sp.setUniformi("u_texture", 0);
        sp.setUniformi("u_normalMap", 1);
        sp.setUniform4fv("tintColor", model.getTintColor(), 0, 4);
        if (model.getFacingRight()) {
            sp.setUniformi("facingRight", 1);
        } else {
            sp.setUniformi("facingRight", 0);
        }

        float xOffset = model.getFacingRight() ? -region.getLeftOffset() :
                region.getRightFlipOffset();

        float yOffset = region.getVerticalOffset() / PIXELS_PER_UNIT;

        spriteBatch.draw(region, model.getX() - xOffset / PIXELS_PER_UNIT,
                model.getY() + yOffset, model.getWidth() / 2f,
                model.getHeight() / 2f,
                width / PIXELS_PER_UNIT, height / PIXELS_PER_UNIT,
                model.getFacingRight() ? 1 : -1,
                1, 0);
    }

    /**
     * Draw graphics for each tile in the tile layer.
     *
     * @param tileLayer Tile layer to draw.
     * @param sp        The shader to use.
     */
    public void drawTileLayer(TileLayer tileLayer, ShaderProgram sp) {
        // Parallax offset: a factor of 1 follows the world exactly (offset 0); 0.5 moves the layer
        // by half the camera's left/bottom edge position.
        float px = Math.abs(1 - tileLayer.getParallax().x);
        float ox = px * (worldCamera.position.x - (worldCamera.viewportWidth / 2));

        float py = Math.abs(1 - tileLayer.getParallax().y);
        float oy = py * (worldCamera.position.y - (worldCamera.viewportHeight / 2));

        Tile rainTile = null;
        int rainR = 0;
        int rainC = 0;

        for (int r = 0; r < tileLayer.getHeight(); r++) {
            for (int c = 0; c < tileLayer.getWidth(); c++) {
                Tile tile = tileLayer.getTileAt(r, c);
                if (tile != null) {
                    float xScale = 0f;
                    float yScale = 0f;
                    float rot = 0f;
                    // Maps the eight stored orientations to scale and rotation pairs for
                    // SpriteBatch, rotating about the tile centre.
                    switch (tileLayer.getOrientation(r, c)) {
                        case NORMAL:
                            xScale = 1f;
                            yScale = 1f;
                            rot = 0f;
                            break;
                        case Rot:
                            xScale = -1f;
                            yScale = 1f;
                            rot = 90f;
                            break;
                        case VFlip:
                            xScale = 1f;
                            yScale = -1f;
                            rot = 0f;
                            break;
                        case VFlipRot:
                            xScale = -1f;
                            yScale = -1f;
                            rot = -90f;
                            break;
                        case HFlip:
                            xScale = -1f;
                            yScale = 1f;
                            rot = 0f;
                            break;
                        case HFlipRot:
                            xScale = 1f;
                            yScale = 1f;
                            rot = -90f;
                            break;
                        case HFlipVFlip:
                            xScale = -1f;
                            yScale = -1f;
                            rot = 0f;
                            break;
                        case HFlipVFlipRot:
                            xScale = 1f;
                            yScale = -1f;
                            rot = 90f;
                            break;
                    }
                    TextureRegion region = tile.getTileRegion();
                    float width = tile.getTileWidth() / PIXELS_PER_UNIT;
                    float height = tile.getTileHeight() / PIXELS_PER_UNIT;
                    if (fastGraphics) {
                        if (tile.isAnimated()) {
                            FilmStrip fs = (FilmStrip) tile.getTileRegion();
                            // Frame from total time since start, looped over the strip length; 2.5
                            // s at 8 fps over 6 frames gives frame 20 % 6 = 2.
                            fs.setFrame((int) ((Time.getSecondsSinceStart() * fs.getFps()) % fs.getSize()));
                        }
                        spriteBatch.draw(region, ox + c, oy + r, width / 2, height / 2, width, height, xScale, yScale, rot);
                    } else {
                        if (tile.isAnimated()) {
                            // Only the last rain tile found in the layer is kept, and it is drawn
                            // after the loop with blending on.
                            if (tile.isRain) {
                                rainTile = tile;
                                rainR = r;
                                rainC = c;
                            } else {
                                // The batch is flushed before and after so this tile's own texture
                                // bindings and uniforms apply only to it.
                                end();
                                begin(true);
                                drawAnimatedTile(c + ox, r + oy, tile, tileLayer.getOrientation(r, c), sp);
                                end();
                                begin(true);
                            }
                        } else {
                            sp.setUniformf("isTile", 1.0f);
                            spriteBatch.draw(region, ox + c, oy + r, width / 2, height / 2, width, height, xScale, yScale, rot);
                        }
                    }
                }
            }
        }

        if (rainTile != null) {
            spriteBatch.enableBlending();
            // Restores the starting alpha blending for the rain, then turns blending off again,
            // the state the rest of the tile drawing leaves it in.
            spriteBatch.setBlendFunctionSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);

            drawAnimatedTile(ox + rainC, oy + rainR, rainTile, tileLayer.getOrientation(rainR, rainC), sp);

            spriteBatch.disableBlending();
        }
    }

    private void drawAnimatedTile(float x, float y, Tile tile, TileOrientation orientation, ShaderProgram sp) {
        FilmStrip filmStrip = (FilmStrip) tile.getTileRegion();


        // Uses time since level start, unlike the fast path, so animations restart with each
        // level.
        int currentFrame = (int) (filmStrip.getFps() * Time.getSecondsSinceLevelStart()) % filmStrip.getSize();


        filmStrip.setFrame(currentFrame);

        float pixelWidth = filmStrip.getRegionWidth();
        float pixelHeight = filmStrip.getRegionHeight();

        float worldWidth = pixelWidth / PIXELS_PER_UNIT;
        float worldHeight = pixelHeight / PIXELS_PER_UNIT;

        // bind the normal map
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        if (filmStrip.getNormalTexture() == null) {
            filmStrip.getTexture().bind();
        } else {
            filmStrip.getNormalTexture().bind();
        }
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        filmStrip.getTexture().bind();
        sp.setUniformf("isTile", 1f);
        sp.setUniformi("u_texture", 0);
        sp.setUniformi("u_normalMap", 1);
        // For tiles "facingRight" follows the orientation's horizontal flip, as sprite facing does
        // for models.
        if (!orientation.horizontalFlip()) {
            sp.setUniformi("facingRight", 1);
        } else {
            sp.setUniformi("facingRight", 0);
        }


        float xScale = 0f;
        float yScale = 0f;
        float rot = 0f;

        switch (orientation) {
            case NORMAL:
                xScale = 1f;
                yScale = 1f;
                rot = 0f;
                break;

            case Rot:
                xScale = -1f;
                yScale = 1f;
                rot = 90f;
                break;

            case VFlip:
                xScale = 1f;
                yScale = -1f;
                rot = 0f;
                break;

            case VFlipRot:
                xScale = -1f;
                yScale = -1f;
                rot = -90f;
                break;

            case HFlip:
                xScale = -1f;
                yScale = 1f;
                rot = 0f;
                break;

            case HFlipRot:
                xScale = 1f;
                yScale = 1f;
                rot = -90f;
                break;

            case HFlipVFlip:
                xScale = -1f;
                yScale = -1f;
                rot = 0f;
                break;

            case HFlipVFlipRot:
                xScale = 1f;
                yScale = -1f;
                rot = 90f;
                break;
        }

        spriteBatch.draw(filmStrip, x, y, worldWidth / 2, worldHeight / 2, worldWidth, worldHeight, xScale, yScale, rot);
    }


    /**
     * Draw graphics for each object in the object layer.
     *
     * @param objectLayer Object layer to draw.
     * @param sp          The shader to use.
     */
    public void drawObjectLayer(ObjectLayer objectLayer, ShaderProgram sp) {
        for (LevelObject obj : objectLayer.getObjects()) {
            if (fastGraphics) {
                if (obj.isAnimated()) {
                    FilmStrip fs = obj.getFilmStrip();
                    fs.setFrame((int) ((Time.getSecondsSinceStart() * fs.getFps()) % fs.getSize()));
                }
                TextureRegion region = obj.getRegion();
                displayObject(obj, region);
            } else {
                // Animated objects are drawn in their own flushed batch, like animated tiles, so
                // their texture bindings do not affect other sprites.
                if (obj.isAnimated()) {
                    end();
                    begin(true);
                    drawAnimatedObject(obj, sp);
                    end();
                    begin(true);
                } else {
                    TextureRegion region = obj.getUnderlyingTile().getTileRegion();
                    sp.setUniformf("isTile", 1f);
                    displayObject(obj, region);
                }
            }
        }
    }

    private void displayObject(LevelObject obj, TextureRegion region) {
        float width = region.getRegionWidth() / PIXELS_PER_UNIT;
        float height = region.getRegionHeight() / PIXELS_PER_UNIT;

        // Rotates about the object's origin, then mirrors about the region centre so a flip keeps
        // the sprite in place.
        affine.idt().
                translate(obj.getX(), obj.getY()).
                rotate(-obj.getRotation()).
                translate(width / 2, height / 2).
                scale(obj.isFlipX() ? -1f : 1f, obj.isFlipY() ? -1f : 1f).
                translate(-width / 2, -height / 2);

        spriteBatch.draw(region, width, height, affine);

    }

    /**
     * Draws all visible textboxes.
     */
    private void drawText(Array<TextboxModel> textboxes) {

        // Saves the caller's blend state and blending flag and restores them at the end, so
        // textbox drawing leaves the batch as it found it.
        int bdf = spriteBatch.getBlendDstFunc();
        int bsf = spriteBatch.getBlendSrcFunc();
        int bdaf = spriteBatch.getBlendDstFuncAlpha();
        int bsaf = spriteBatch.getBlendSrcFuncAlpha();
        boolean blending = spriteBatch.isBlendingEnabled();

        spriteBatch.enableBlending();
        spriteBatch.setBlendFunctionSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);

        for (TextboxModel text : textboxes) {
            if (text.visible) {

                // Projects the text position from world space to screen space
                Vector3 worldToScreen = worldProject(text.position.cpy())
                        .scl(1f / getScreenWidth(), 1f / getScreenHeight(), 1f)
                        .sub(0.5f, 0.5f, 0f);

                Vector2 screenPosition = new Vector2(worldToScreen.x * getScreenWidth(),
                        worldToScreen.y * getScreenHeight())
                        .sub(text.getBoxWidth() / 2f - text.getBoxBuffer().x,
                                -text.getBoxHeight() / 2f);


                Vector2 boxPosition = screenPosition.cpy().sub(text.getBoxBuffer().cpy().scl(0.5f));

                text.box.draw(spriteBatch, boxPosition.x,
                        boxPosition.y - text.getBoxHeight() / 2f,
                        text.getBoxWidth(), text.getBoxHeight());

                text.font.draw(spriteBatch, text.layout, screenPosition.x,
                        screenPosition.y + text.getBoxHeight() / 2f - text.font.getLineHeight());

            }
        }

        spriteBatch.setBlendFunctionSeparate(bsf, bdf, bsaf, bdaf);
        if (blending) {
            spriteBatch.enableBlending();
        } else {
            spriteBatch.disableBlending();
        }
    }

    /**
     * Projects vector onto world camera and returns screen position.
     *
     * @param position position in 2d space (x, y, 0).
     * @return screen pixel position (0,0) to (screenWidth, screenHeight).
     */
    public Vector3 worldProject(Vector3 position) {
        // Projects a copy so the caller's vector is left unchanged.
        return worldCamera.project(position.cpy());
    }

    /**
     * Draws graphics for an animated object.
     *
     * @param object Object to draw.
     * @param sp     The shader to use.
     */
    private void drawAnimatedObject(LevelObject object, ShaderProgram sp) {
        FilmStrip filmStrip = object.getFilmStrip();

        int currentFrame = (int) (filmStrip.getFps() * Time.getSecondsSinceLevelStart()) % filmStrip.getSize();

        filmStrip.setFrame(currentFrame);

        float pixelWidth = filmStrip.getRegionWidth();
        float pixelHeight = filmStrip.getRegionHeight();

        float worldWidth = pixelWidth / PIXELS_PER_UNIT;
        float worldHeight = pixelHeight / PIXELS_PER_UNIT;

        // bind the normal map
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        if (filmStrip.getNormalTexture() == null) {
            filmStrip.getTexture().bind();
        } else {
            filmStrip.getNormalTexture().bind();
        }
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        filmStrip.getTexture().bind();
        sp.setUniformf("isTile", 0f);
        sp.setUniformi("u_texture", 0);
        sp.setUniformi("u_normalMap", 1);
        if (!object.isFlipX()) {
            sp.setUniformi("facingRight", 1);
        } else {
            sp.setUniformi("facingRight", 0);
        }

        displayObject(object, filmStrip);

    }


    /**
     * Draws the image of the image layer with its bottom-left at the world origin, at the
     * tiles' scale, through the shader the caller bound.
     *
     * @param imageLayer Image layer to draw.
     * @param sp         The shader to use.
     */
    public void drawImageLayer(ImageLayer imageLayer, ShaderProgram sp) {
        TextureRegion region = imageLayer.getRegion();
        spriteBatch.draw(region, 0, 0, region.getRegionWidth() / PIXELS_PER_UNIT,
                region.getRegionHeight() / PIXELS_PER_UNIT);
    }


    /**
     * Returns true if this model is within the current viewport bounds.
     */
    public boolean isModelInViewBounds(GameModel model) {
        // The camera rectangle is centred on the camera, while the model rectangle starts at the
        // model's position as its lower-left corner. The size is set first, as setCenter places
        // the corner from it.
        Rectangle cameraBounds = new Rectangle();
        cameraBounds.setSize(worldCamera.viewportWidth, worldCamera.viewportHeight);
        cameraBounds.setCenter(worldCamera.position.x, worldCamera.position.y);

        Rectangle modelBounds = new Rectangle();
        modelBounds.setPosition(model.getPosition().x, model.getPosition().y);
        modelBounds.setSize(model.getCurrentAnimation().getRegionWidth() / PIXELS_PER_UNIT,
                model.getCurrentAnimation().getRegionHeight() / PIXELS_PER_UNIT);

        return modelBounds.overlaps(cameraBounds);
    }

    /**
     * Ends SpriteBatch drawing.
     *
     * @see #begin(boolean)
     */
    public void end() {
        // Only ends a batch that is drawing, so extra end() calls are harmless.
        if (spriteBatch.isDrawing()) {
            spriteBatch.end();
        }
    }

    /**
     * Clears the game screen and prepares for another frame.
     */
    public void clear() {
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Adjusts the camera position based on current screen resolution.
     *
     * <p>Doing this prevents weird rendering artifacts that occur due to sub-pixel camera positions.</p>
     */
    private void adjustCameraPosition() {
        // Snaps the camera down to a multiple of one screen pixel in world units. Example: a
        // 480-wide screen gives a 30/480 = 0.0625 step, so x = 10.1 becomes 10.0625.
        float x = worldCamera.position.x;
        float y = worldCamera.position.y;
        x -= x % (WIDTH / getScreenWidth());
        y -= y % (HEIGHT / getScreenHeight());
        worldCamera.position.set(x, y, worldCamera.position.z);
        worldCamera.update();
    }

    /**
     * Renders the level to the game screen.
     *
     * @param level        Level that needs to be rendered
     * @param models       Array of all of the GameModels that need to be rendered
     * @param textboxes    Array of all of the Textboxes that need to be rendered
     * @param closeAnimal  Model that gets a distinct normal pass value in deferred rendering
     */
    public void render(Level level, Array<GameModel> models, Array<TextboxModel> textboxes, GameModel closeAnimal) {
        // Prevents sub-pixel translations which results in weird rendering artifacts in tiles.
        adjustCameraPosition();

        // The fast path draws straight to the default framebuffer with forward shaders and no
        // lighting buffers.
        if (fastGraphics) {
            // correct viewport (prevents stretching on non 16:9 screens)
            if (aspect >= 16f / 9f) {
                float adjustedWidth = getScreenHeight() * 16f / 9f;
                float xOffset = getScreenWidth() - adjustedWidth;
                Gdx.gl20.glViewport((int) (xOffset / 2), 0, (int) (adjustedWidth), getScreenHeight());
            } else if (aspect < 16f / 9f) {
                float adjustedHeight = getScreenWidth() * 9f / 16f;
                float yOffset = getScreenHeight() - adjustedHeight;
                Gdx.gl20.glViewport(0, (int) (yOffset / 2), getScreenWidth(), (int) (adjustedHeight));
            }
            Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
            spriteBatch.enableBlending();
            spriteBatch.setBlendFunctionSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);
            spriteBatch.setShader(defaultsp);
            begin(true);
            clear();
            drawLevel(level, false, defaultsp, false);
            end();
            spriteBatch.setShader(flashsp);
            drawModels(models, false, flashsp);
        } else {
            deferredRender(level, models, false, closeAnimal);
        }
        begin(false);
        // Text errors are printed and skipped so one bad textbox does not stop the frame.
        try {
            drawText(textboxes);
        } catch (Exception e) {
            System.out.println("Ignored Exception While Drawing Text : " + e.getMessage());
        }
        end();
    }

    /**
     * Renders debug box2d colliders to the game world.
     *
     * @param world The box2d world.
     */
    public void drawColliders(World world) {
        debugRenderer.render(world, worldCamera.combined);
    }

    /**
     * Respond to a resize of the entire window.
     *
     * @param width  the new width in pixels
     * @param height the new height in pixels
     */
    public void resize(float width, float height) {
        // Compute the drawable area for the world.
        worldCamera.viewportWidth = WIDTH;
        worldCamera.viewportHeight = HEIGHT;
        worldCamera.update();

        // Both sides reduce to the window size, so the screen camera uses one unit per window
        // pixel, while the world camera keeps its fixed 30x16.875-unit view.
        screenCamera.viewportWidth = 480f * (width / 480f);
        screenCamera.viewportHeight = 270f * (height / 270f);
        screenCamera.update();
        // Integer division: a 1000-pixel-wide window gives 2.
        resolutionMultiple = ((int) width) / 480;
        aspect = width / height;
        constructFBOs();
    }

    /**
     * Returns whether the game window is fullscreen.
     *
     * @return Whether the window is fullscreen.
     */
    public boolean isFullscreen() {
        return Gdx.graphics.isFullscreen();
    }

    /**
     * Sets whether the game window is in fullscreen mode or not.
     *
     * @param fullscreen Whether the window is fullscreen.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
        } else {
            Gdx.graphics.setWindowedMode(getScreenWidth(), getScreenHeight());
        }
    }


    /**
     * resolutionIndex is an index from 0: 0 gives 480x270, 2 gives 1440x810.
     */
    public void changeWindow(int resolutionIndex, boolean fullscreen) {
        if (fullscreen) {
            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
        } else {
            // window size is a multiple of the 480x270 base resolution
            int multiple = resolutionIndex + 1;
            Gdx.graphics.setWindowedMode(multiple * 480, multiple * 270);
        }
    }

    /**
     * Returns the width of the virtual screen viewport (ignores window size).
     *
     * @return Width of the virtual screen viewport.
     */
    public int getScreenWidth() {
        return (int) screenCamera.viewportWidth;
    }

    /**
     * Returns the height of the virtual screen viewport (ignores window size).
     *
     * @return Height of the virtual screen viewport.
     */
    public int getScreenHeight() {
        return (int) screenCamera.viewportHeight;
    }

    /**
     * Buffers use the back-buffer size, the real pixel size, not the virtual screen size. Called
     * again on every resize, releasing and replacing the previous buffers and framebuffer handles.
     */
    public void constructFBOs() {
        if (lightfbo != null) {
            disposeFBOs();
        }

        // actual screen size
        Vector2 bufferSize = new Vector2(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        lightfbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) bufferSize.x, (int) bufferSize.y, false);
        templightfbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) bufferSize.x, (int) bufferSize.y, false);

        gBufferTextureDiff = new Texture((int) bufferSize.x, (int) bufferSize.y, Pixmap.Format.RGBA8888);
        gBufferTextureDiff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        gBufferTextureDiff.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        gBufferTextureNorm = new Texture((int) bufferSize.x, (int) bufferSize.y, Pixmap.Format.RGBA8888);
        gBufferTextureNorm.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        gBufferTextureNorm.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        gBufferTextureAcc = new Texture((int) bufferSize.x, (int) bufferSize.y, Pixmap.Format.RGBA8888);
        gBufferTextureAcc.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        gBufferTextureAcc.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        // gen fbo diffuse handle
        gBufferFBOHandleDiff = Gdx.gl20.glGenFramebuffer();
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, gBufferFBOHandleDiff);
        gBufferTextureDiff.bind();

        // Attaches the texture as colour attachment 0, so rendering while this handle is bound
        // writes into gBufferTextureDiff.
        Gdx.gl20.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, gBufferTextureDiff.glTarget, gBufferTextureDiff.getTextureObjectHandle(), 0);

        // gen fbo normal handle
        gBufferFBOHandleNorm = Gdx.gl20.glGenFramebuffer();
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, gBufferFBOHandleNorm);
        gBufferTextureNorm.bind();

        Gdx.gl20.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, gBufferTextureNorm.glTarget, gBufferTextureNorm.getTextureObjectHandle(), 0);

        // gen fbo accum handle
        gBufferFBOHandleAcc = Gdx.gl20.glGenFramebuffer();
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, gBufferFBOHandleAcc);
        gBufferTextureAcc.bind();

        Gdx.gl20.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, gBufferTextureAcc.glTarget, gBufferTextureAcc.getTextureObjectHandle(), 0);

        // Rebinds the default framebuffer so later drawing is not sent into the last buffer
        // created.
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);

    }

    /**
     * Releases the frame buffers, the G-buffer textures and their framebuffer handles.
     */
    private void disposeFBOs() {
        lightfbo.dispose();
        templightfbo.dispose();
        gBufferTextureDiff.dispose();
        gBufferTextureNorm.dispose();
        gBufferTextureAcc.dispose();
        Gdx.gl20.glDeleteFramebuffer(gBufferFBOHandleDiff);
        Gdx.gl20.glDeleteFramebuffer(gBufferFBOHandleNorm);
        Gdx.gl20.glDeleteFramebuffer(gBufferFBOHandleAcc);
    }

    /**
     * Disposes the sprite batch, the debug renderer and the buffers.
     */
    public void dispose() {
        spriteBatch.dispose();
        debugRenderer.dispose();
        disposeFBOs();
    }

    public void constructShaders() {
        defaultsp = DataController.getInstance().getShaderProgram("default.vert", "default.frag");
        flashsp = DataController.getInstance().getShaderProgram("default.vert", "damage.frag");
        lightsp = DataController.getInstance().getShaderProgram("light.vert", "light.frag");
        diffgeomsp = DataController.getInstance().getShaderProgram("default.vert", "diff.frag");
        normgeomsp = DataController.getInstance().getShaderProgram("default.vert", "norm.frag");
        deflightsp = DataController.getInstance().getShaderProgram("deflight.vert", "deflight.frag");
        ambsp = DataController.getInstance().getShaderProgram("amblight.vert", "amblight.frag");
        yellowsp = DataController.getInstance().getShaderProgram("default.vert", "yellow.frag");
        outlinesp = DataController.getInstance().getShaderProgram("default.vert", "outline.frag");
        heatsp = DataController.getInstance().getShaderProgram("heat.vert", "heat.frag");
        // Turns off strict checking so setting a uniform a shader does not declare is ignored
        // instead of throwing; the render passes set a shared set of uniforms on every shader.
        ShaderProgram.pedantic = false;
    }

    // Whether a light is too far from the camera to affect the visible area
    private boolean outOfRange(Vector3 cpos, Vector2 lpos, float viewportWidth, float viewportHeight, boolean largeWiggle) {
        float xWiggle = 5f;
        float yWiggle = 5f;
        if (largeWiggle) {
            xWiggle = 9f;
            yWiggle = 9f;
        }
        if (Math.abs(cpos.x - lpos.x) > (viewportWidth / 2) + xWiggle) {
            return true;
        }
        if (Math.abs(cpos.y - lpos.y) > (viewportHeight / 2) + yWiggle) {
            return true;
        }
        return false;
    }

    /**
     * Deferred pipeline: diffuse into the diff buffer, normals into the norm buffer, then each
     * in-range point light and the ambient light additively into the accumulation buffer, an
     * outline pass from it into the diff buffer, which the lights have finished reading, and
     * finally that outlined image to the default framebuffer. Each pass reads the previous
     * buffers, so the order cannot change.
     */
    public void deferredRender(Level lvl, Array<GameModel> models, boolean debugMode, GameModel closeAnimal) {
        // diffuse pass

        Gdx.gl20.glViewport(0, 0, getScreenWidth(), getScreenHeight());

        this.closeAnimal = closeAnimal;
        // Every pass binds its framebuffer before clear(), so only that buffer is cleared.
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, gBufferFBOHandleDiff);
        clear();
        // The batch is opened and closed once so setShader applies before drawLevel opens its own
        // batches per layer.
        begin(true);
        spriteBatch.setShader(diffgeomsp);
        end();
        drawLevel(lvl, debugMode, diffgeomsp, true);

        drawModels(models, debugMode, diffgeomsp);
        spriteBatch.setShader(defaultsp);
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);

        // normal pass
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, gBufferFBOHandleNorm);
        clear();
        begin(true);
        spriteBatch.setShader(normgeomsp);
        end();
        drawLevel(lvl, debugMode, normgeomsp, false);
        drawModels(models, debugMode, normgeomsp);
        spriteBatch.setShader(defaultsp);
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);

        // point light pass, bind as a texture and draw to another fbo
        // draws every point light that is not out of range of the camera
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, gBufferFBOHandleAcc);
        // Blending is off while clearing, then switched to additive (ONE, ONE) so every light adds
        // to the same pixels instead of replacing them.
        spriteBatch.disableBlending();
        clear();
        begin(false);
        spriteBatch.setShader(deflightsp);

        // bind textures
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        gBufferTextureNorm.bind();
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        gBufferTextureDiff.bind();
        spriteBatch.enableBlending();
        // blend the lights together
        spriteBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE);

        // Camera uniforms are set once for all lights; per-light uniforms follow inside the loop.
        deflightsp.setUniform2fv("camPos", new float[]{worldCamera.position.x, worldCamera.position.y}, 0, 2);
        deflightsp.setUniform2fv("camSize", new float[]{worldCamera.viewportWidth, worldCamera.viewportHeight}, 0, 2);
        // The batch is closed here so each light's draw is flushed with its own uniforms; uniforms
        // set while a batch still holds sprites would apply to all of them.
        end();
        for (PointLight p : lvl.getPointLights()) {
            // Lights with attenuation below 26 get the larger 9-unit margin in outOfRange; others
            // get 5 units.
            if (outOfRange(worldCamera.position, p.getPosition(), worldCamera.viewportWidth, worldCamera.viewportHeight, p.getAttenuation() < 26)) {
                continue;
            }

            begin(false);
            // set uniforms
            deflightsp.setUniform2fv("lpos", new float[]{p.getPosition().x, p.getPosition().y}, 0, 2);
            // Light intensity is multiplied by 3.5 for the shader, for example 0.4 becomes 1.4.
            deflightsp.setUniform1fv("power", new float[]{p.getIntensity() * 3.5f}, 0, 1);
            deflightsp.setUniform3fv("color", new float[]{p.getColor().r, p.getColor().g, p.getColor().b}, 0, 3);
            // Attenuation is scaled by 1/50 before it reaches the shader, for example 25 becomes
            // 0.5.
            deflightsp.setUniform1fv("atten", new float[]{p.getAttenuation() / 50f}, 0, 1);
            deflightsp.setUniformi("u_texture", 0);
            deflightsp.setUniformi("u_normalMap", 1);

            // draw the lit diffuse texture into the accumulation buffer
            drawToTexture(gBufferTextureDiff);
            end();
        }


        // ambient light pass
        begin(false);
        spriteBatch.setShader(ambsp);
        spriteBatch.enableBlending();
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        gBufferTextureNorm.bind();
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        gBufferTextureDiff.bind();
        AmbientLight al = lvl.getAmbientLight();
        ambsp.setUniformi("u_texture", 0);
        ambsp.setUniformi("u_normalMap", 1);
        ambsp.setUniformf("power", al.getIntensity());
        ambsp.setUniform3fv("color", new float[]{al.getColor().r, al.getColor().g, al.getColor().b}, 0, 3);
        drawToTexture(gBufferTextureDiff);
        end();

        // disable blending
        spriteBatch.disableBlending();
        spriteBatch.setShader(defaultsp);

        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);

        // outline pass, drawn into the diff buffer so the accumulation texture it reads is not
        // also its target
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, gBufferFBOHandleDiff);
        begin(false);
        spriteBatch.setShader(outlinesp);
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        gBufferTextureNorm.bind();
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        gBufferTextureAcc.bind();
        outlinesp.setUniformi("u_texture", 0);
        outlinesp.setUniformi("u_normalMap", 1);
        outlinesp.setUniformf("aspect", 16f / 9f);
        // "n" gets the integer window multiple from resize, for example a 1440-pixel-wide window
        // gives 3.
        outlinesp.setUniformf("n", resolutionMultiple);
        drawToTexture(gBufferTextureAcc);
        end();
        spriteBatch.setShader(defaultsp);
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);

        //  draw the outlined image
        clear();
        begin(false);
        spriteBatch.setShader(defaultsp);
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        gBufferTextureNorm.bind();
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        gBufferTextureDiff.bind();
        Gdx.gl20.glViewport(0, 0, getScreenWidth(), getScreenHeight());
        // correct aspect ratio
        if (aspect >= 16f / 9f) {
            float adjustedWidth = getScreenHeight() * 16f / 9f;
            float xOffset = getScreenWidth() - adjustedWidth;
            spriteBatch.draw(gBufferTextureDiff, -getScreenWidth() / 2f + xOffset / 2, -getScreenHeight() / 2f, adjustedWidth, getScreenHeight(), 0, 0, gBufferTextureDiff.getWidth(), gBufferTextureDiff.getHeight(), false, true);
        } else if (aspect < 16f / 9f) {
            float adjustedHeight = getScreenWidth() * 9f / 16f;
            float yOffset = getScreenHeight() - adjustedHeight;
            spriteBatch.draw(gBufferTextureDiff, -getScreenWidth() / 2f, -getScreenHeight() / 2f + yOffset / 2, getScreenWidth(), adjustedHeight, 0, 0, gBufferTextureDiff.getWidth(), gBufferTextureDiff.getHeight(), false, true);
        }
        end();
        spriteBatch.setShader(defaultsp);

        // The timer wraps to 0 after 1000 seconds to keep float precision.
        time += Gdx.graphics.getDeltaTime();
        if (time > 1000) {
            time = 0;
        }
    }

    /**
     * Draws the texture over the whole screen-camera area, centred on the origin, with the V
     * coordinate flipped because framebuffer textures are stored upside down relative to
     * SpriteBatch. Assumes the screen camera is the active projection, so callers open the batch
     * with begin(false).
     */
    void drawToTexture(Texture tex) {
        spriteBatch.draw(tex, -getScreenWidth() / 2f, -getScreenHeight() / 2f, getScreenWidth(), getScreenHeight(), 0, 0, tex.getWidth(), tex.getHeight(), false, true);
    }
}
