/*
 * Builds scene2d styles and fonts for the game's UI and converts positions given from a top-left
 * origin into libGDX's bottom-left origin within a 270-unit-high space. Button and checkbox styles
 * derive hovered and pressed looks by tinting base drawables with the fixed down and over colors.
 * Label and text fonts are loaded fresh from internal font files on each call. Most coordinate
 * helpers also subtract an actor's height, divided by a scale factor, so the given point becomes
 * the actor's top-left corner.
 */
package com.tornevik.symbiosis.util;

import com.tornevik.symbiosis.data.DataController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class UIUtils {

    /**
     * The tints of pressed and hovered buttons.
     */
    public static Color getDownColor() { return new Color(0.4f, 0.4f, 0.4f, 1.0f); }
    public static Color getOverColor() { return new Color(0.8f, 0.8f, 1f, 1.0f); }

    /**
     * tint returns new drawables, so the base stays untinted and serves as the up image.
     */
    public static ImageButton.ImageButtonStyle getTintedImageButton(Texture baseTexture) {
        ImageButton.ImageButtonStyle result = new ImageButton.ImageButtonStyle();
        TextureRegionDrawable base = new TextureRegionDrawable(baseTexture);
        Drawable pressed = base.tint(getDownColor());
        Drawable over = base.tint(getOverColor());
        result.imageUp = base;
        result.imageDown = pressed;
        result.imageOver = over;
        return result;
    }

    /**
     * Both textures are fetched from DataController by path, so they must already be loaded there.
     * The checked state gets its own hover look, while the unchecked hover uses the tinted false
     * texture.
     */
    public static CheckBox.CheckBoxStyle getTintedCheckbox(String truePath, String falsePath) {
        CheckBox.CheckBoxStyle result = new CheckBox.CheckBoxStyle();

        TextureRegionDrawable trueBase = new TextureRegionDrawable(DataController.getInstance().getEntry(truePath, Texture.class));
        TextureRegionDrawable falseBase  = new TextureRegionDrawable(DataController.getInstance().getEntry(falsePath, Texture.class));

        trueBase.tint(getDownColor());
        Drawable trueOver = trueBase.tint(getOverColor());
        falseBase.tint(getDownColor());
        Drawable falseOver = falseBase.tint(getOverColor());


        // Creates a whole label style at scale 1 just to borrow its font.
        result.font = getLabelStyle(1,1).font;
        result.checkboxOn = trueBase;
        result.checkboxOnOver = trueOver;
        result.checkboxOff = falseBase;
        result.checkboxOver = falseOver;
        return result;
    }

    /**
     * The base color is copied so the caller's Color is never changed. Hover keeps 80% and press
     * keeps 40% of each RGB channel, with alpha unchanged: white gives (0.8, 0.8, 0.8) and (0.4,
     * 0.4, 0.4).
     */
    public static TextButton.TextButtonStyle getTintedTextButton(BitmapFont buttonFont, Color baseColor) {
        TextButton.TextButtonStyle tbStyle = new TextButton.TextButtonStyle();
        tbStyle.font = buttonFont;
        tbStyle.fontColor = baseColor.cpy();
        tbStyle.overFontColor = tbStyle.fontColor.cpy().mul(0.8f, 0.8f, 0.8f, 1f);
        tbStyle.downFontColor = tbStyle.fontColor.cpy().mul(0.4f, 0.4f, 0.4f, 1f);
        return tbStyle;
    }

    //Converts a top left coordinate to a bottom left coordinate, offset by the height of the given actor.
    public static Vector2 convertTLtoBLCoordinate(Vector2 tlCoordinates, Actor receivingActor) {
        // With scale 1 this is 270 - (y + height): for y 20 and actor height 50 the result y is
        // 200.
        return convertTLtoBLCoordinate(tlCoordinates, receivingActor,1);
    }

    public static Vector2 convertTLtoBLCoordinate(float x, float y) {
        // Flips y within a 270-unit-high space: top-left y 20 becomes bottom-left y 250.
        return new Vector2(x, 270 - y);
    }

    public static void convertTLtoBLCoordinate(float x, float y, Actor actor) {
        // Moves the actor itself so its top-left corner lands at (x, y) measured from the top.
        actor.setPosition(x, 270 - (y + actor.getHeight()));
    }

    public static void convertTLtoBLCoordinate(float x, float y, float scale, Actor actor) {
        // The actor is drawn at 1/scale, so its visible height is height/scale. For y 10, height
        // 40 and scale 2, it is placed at 270 - (10 + 20) = 240.
        actor.setPosition(x, 270 - (y + actor.getHeight()/scale));
        actor.setScale(1/scale);
    }

    public static Vector2 convertTLtoBLCoordinate(Vector2 coords, Actor coordActor, float scale) {
        return new Vector2(coords.x, 270 - (coords.y + coordActor.getHeight() / scale));
    }

    public static Vector2 convertTLtoBLCoordinate(float x, float y, Actor coordActor, float scale) {
        return new Vector2(x, 270 - (y + coordActor.getHeight() / scale));
    }

    /**
     * Converts to bottom-left using coordActor's height, then subtracts drawActor's position so
     * the point is relative to drawActor.
     */
    public static Vector2 convertTLtoLocalBL(float x, float y, Actor drawActor, Actor coordActor) {
        Vector2 tlToBl = convertTLtoBLCoordinate(x, y, coordActor, 1);
        return new Vector2(tlToBl.x - drawActor.getX(), tlToBl.y - drawActor.getY());
    }

    public static Label.LabelStyle getLabelStyle(float xScale, float yScale) {
        FileHandle file = Gdx.files.internal("alkhemical.fnt");
        BitmapFont.BitmapFontData fontData = new BitmapFont.BitmapFontData(file, false);
        // Passing a null region lets BitmapFont load its page textures from the font data; true
        // rounds glyph positions to whole pixels.
        BitmapFont font = new BitmapFont(fontData, (TextureRegion) null, true);
        font.getData().setScale(xScale, yScale);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = font;
        style.fontColor = Color.valueOf("#91755D");
        return style;
    }

    public static BitmapFont getROGFont(int fontSize, int deadzone) {
        // The generator is created per call and disposed once the font is made.
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("retganon.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Converts the requested pixel height into the generator's size. The deadzone argument is
        // not used.
        p.size = gen.scaleForPixelHeight(fontSize);
        p.spaceY = 3;
        // mono turns off font smoothing, giving hard-edged glyphs; spaceY adds 3 pixels between
        // lines.
        p.mono = true;
        p.color = Color.valueOf("#91755D");
        BitmapFont font = gen.generateFont(p);
        gen.dispose();
        return font;
    }

    public static void positionActorTLtoBL(float x, float y, Actor actor, float scale) {
        // Same placement as the four-argument convertTLtoBLCoordinate overload.
        actor.setPosition(x, 270 - (y + actor.getHeight() / scale));
        actor.setScale(1f / scale);
    }

    public static <T extends Actor> void positionContainerTLtoBL(float x, float y, Container<T> container, float scale) {
        // Transform must be on for a Container's scale to affect how its children are drawn.
        // Unlike the actor helpers, y is not offset by height: the container's bottom-left sits at
        // 270 - y.
        container.setTransform(true);
        container.setPosition(x, 270 - y);
        container.setScale(1f / scale);
    }
}
