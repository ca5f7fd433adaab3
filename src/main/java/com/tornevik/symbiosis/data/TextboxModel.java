package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.InputController;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

/**
 * The model class of a textbox, containing the data required for a textbox to be rendered.
 */
public class TextboxModel {

    /**
     * The maximum number of characters revealed.
     *
     * If lower than the actual message, indicates the number of
     * characters to all be shown. If it is incremented over time, it necessitates the
     * text falling out.
     */
    public float charactersRevealed=0;

    /**
     * The speed at which characters are revealed.
     */
    public float characterRevealSpeed=40;

    /**
     * Margins of the TextBox.
     */
    private final Vector2 boxBuffer= new Vector2(25,25);

    /**
     * Field for the next wordwrap before the overflow goes to the next line down.
     */
    public float maxWidth=300f;

    /**
     * Font field for the bitmap.
     */
    public BitmapFont font;

    /**
     * The position of the textbox to be rendered.
     */
    public Vector3 position;

    /**
     * The processed message to be rendered.
     */
    public String message;
    public String controllerMessage;
    /**
     * The actual asset to be used for the box.
     */
    public NinePatch box;
    /**
     * The width of the textbox, needed to scale the box.
     */
    private float boxWidth;
    /**
     * The height of the textbox, needed to scale the box.
     */
    private float boxHeight;

    /**
     * A glyphlayout used to render the text.
     */
    public GlyphLayout layout;
    /**
     * The default nine patch, shared between textboxes.
     */
    private static NinePatch dialogueBox;

    public String name;

    //Delay to keep message on screen
    private float delay= 0;
    private float initDelay=3f;

    public boolean visible;

    /**
     * Loads the textbox box asset and generates the nine patch.
     */
    static {
        // This runs once when the class loads, so the DataController must already hold
        // "Dialogue_Box_Gray" before the first textbox is made.
        Texture box = DataController.getInstance().getEntry("Dialogue_Box_Gray",
                Texture.class);
        // Ten-pixel borders on each side stay unscaled while the box stretches.
        dialogueBox = new NinePatch(box,10,10,10,10);
    }

    /**
     * Creates the model for a TextBox.
     *
     * @param text the TextObject from the tilemap
     */
    public TextboxModel(TextObject text){

        this.name = text.name;
        this.visible = false;
        position=text.position.cpy();
        message=text.text;
        controllerMessage = text.altText;

        font=text.font;
        // The first layout uses the raw message, so the box size is only a rough guess until
        // show() runs.
        layout = new GlyphLayout(text.font, message,0, message.length(), font.getColor(), maxWidth, Align.topLeft, true,null);

        box=dialogueBox;
        boxWidth=layout.width;
        boxHeight=layout.height;
    }

    public void update(float delta){
        if(!visible){
            return;
        }
        try{
            // The reveal target is the controller text when a pad is connected and the formatted
            // keyboard text otherwise. The two can differ in length, so plugging in a pad
            // mid-reveal changes the limit.
            if(InputController.getInstance().isControllerConnected()?charactersRevealed<controllerMessage.length():charactersRevealed<controlMessage.length()){
                //Reset the hide delay
                delay=initDelay;
                //#update the number of characters rendered
                charactersRevealed+=characterRevealSpeed*delta;
                if(InputController.getInstance().isControllerConnected()) {
                    layout.setText(font, controllerMessage, 0, Math.min((int) charactersRevealed, controllerMessage.length()), font.getColor(), maxWidth, Align.topLeft, true, null);
                }else{
                    layout.setText(font, controlMessage, 0, Math.min((int) charactersRevealed, controlMessage.length()), font.getColor(), maxWidth, Align.topLeft, true, null);
                }
            }else{
                //Delay hide
                delay-=delta;
                if(delay<0){
                    hide();
                }
            }
        }catch(Exception e){
            System.out.println("Ignored Exception While Updating Text : "+e.getMessage());
        }


    }

    private String controlMessage ;

    private String formatControlMessage(String text){
        // Replacements run in order; a binding value that itself contains a later token would be
        // replaced again.
        String l = text.replace("<LEFT>",InputController.getInstance().getBindingValue(InputController.InputName.Left));
        String r = l.replace("<RIGHT>", InputController.getInstance().getBindingValue(InputController.InputName.Right));
        String a = r.replace("<ACTION>",InputController.getInstance().getBindingValue(InputController.InputName.Action));
        String t = a.replace("<TRANSFORM>",InputController.getInstance().getBindingValue(InputController.InputName.Transform));
        String p = t.replace("<PICKUP>",InputController.getInstance().getBindingValue(InputController.InputName.Pickup));
        return p.replace("<FIGHT>",InputController.getInstance().getBindingValue(InputController.InputName.Fight));
    }

    public void show(){

        // Repeated calls while visible do nothing, which keeps the reveal from restarting.
        if(visible)return;

        // Tokens are replaced on each show, so binding changes made while the box was hidden take
        // effect.
        controlMessage = formatControlMessage(message);
        charactersRevealed=0;
        if(InputController.getInstance().isControllerConnected()) {
            // Laying out the whole text first sizes the box before any characters are revealed.
            layout.setText(font, controllerMessage, 0, controllerMessage.length(), font.getColor(), maxWidth, Align.left, true, null);
        }else{
            layout.setText(font, controlMessage, 0, controlMessage.length(), font.getColor(), maxWidth, Align.left, true, null);
        }
        // The box size is fixed here for the whole reveal.
        boxWidth=layout.width;
        boxHeight=layout.height;
        visible = true;
    }

    public void hide(){
        charactersRevealed=0;
        visible=false;
    }

    /**
     * Returns the width of the box of the given text model.
     * @return the total width of the box, including the text inside.
     */
    public float getBoxWidth() {
        // Adds the 25-unit margin once, not on each side.
        return boxWidth+boxBuffer.x;
    }

    /**
     * Returns the height of the box of the given text model.
     * @return the total height of the box, including the text inside.
     */
    public float getBoxHeight() {
        return boxHeight+boxBuffer.y;
    }

    /**
     * Returns the buffer amount, or margins of the text box.
     * @return buffer x,y of a text model.
     */
    public Vector2 getBoxBuffer() {
        return boxBuffer;
    }

}
