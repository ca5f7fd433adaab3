/*
 * Draws one save-game slot: a half-scale background button whose art depends on whether a save
 * exists and on which slot it is. On top sits either an EMPTY label with a plus icon, or the
 * save's name, date and a delete button. makeSaveSlot loads the shared button styles into static
 * fields once and then builds the slot. initialize then loads the save for an id and switches
 * which overlay group is visible. Background clicks go to the empty-slot or existing-save callback
 * depending on the state set by initialize, and the delete button reports the same id.
 */
package com.tornevik.symbiosis.ui.components;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.function.Consumer;

/**
 * This is an element that shows the player and the player's name, or is an option for allowing a new player profile to be made in it
 */
public class SaveSlot extends Group
{
    TintedImageButton backgroundButton;
    TintedImageButton deleteButton;
    Label nameLabel;
    Label dateLabel;
    Group emptySlotGroup;
    Group dataSlotGroup;
    /**
     * A per-slot style object shared with the background button. showEmptySlot and showDataSlot
     * swap its drawables in place, so the button's look changes without building a new style.
     */
    ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
    private SaveGame.SaveID id;
    private boolean empty;


    /**
     * Shared by every slot and filled only by makeSaveSlot, on its first call.
     */
    static ImageButton.ImageButtonStyle emptyStyle;
    static ImageButton.ImageButtonStyle hedgehogStyle;
    static ImageButton.ImageButtonStyle squirrelStyle;
    static ImageButton.ImageButtonStyle frogStyle;

    private final Consumer<SaveGame.SaveID> selectEmptyCallback;
    private final Consumer<SaveGame.SaveID> selectSaveCallback;
    private final Consumer<SaveGame.SaveID> deleteButtonCallback;

    public SaveSlot(Vector2 position, Consumer<SaveGame.SaveID> selectEmptyCallback,
                    Consumer<SaveGame.SaveID> selectSaveCallback, Consumer<SaveGame.SaveID> deleteButtonCallback)
    {
        // Reads the static empty style, so makeSaveSlot must have run at least once before this
        // constructor is used directly; otherwise emptyStyle is still null.
        style.imageUp = emptyStyle.imageUp;
        style.imageDown = emptyStyle.imageDown;
        style.imageOver = emptyStyle.imageOver;

        this.selectEmptyCallback = selectEmptyCallback;
        this.selectSaveCallback = selectSaveCallback;
        this.deleteButtonCallback = deleteButtonCallback;
        backgroundButton = new TintedImageButton(style);
        Container<TintedImageButton> backgroundContainer = new Container<TintedImageButton>(backgroundButton);
        // Transform must be enabled for the 0.5 scale to apply to the child button when it is
        // drawn.
        backgroundContainer.setTransform(true);
        backgroundContainer.setScale(0.5f);
        // The offset is a quarter of the button's unscaled size, which is half of its scaled size.
        backgroundContainer.setPosition(backgroundButton.getWidth() / 4, backgroundButton.getHeight() / 4);
        addActor(backgroundContainer);
        setPosition(position.x, position.y);
        setSize(110, 35);
        deleteButton = new TintedImageButton("Save_Slot_Delete");

        Label noSaveLabel = new Label("EMPTY", UIUtils.getLabelStyle(0.4f, 0.4f));
        nameLabel = new Label("Name", UIUtils.getLabelStyle(0.3f, 0.3f));
        dateLabel = new Label("Date:", UIUtils.getLabelStyle(0.3f, 0.3f));
        nameLabel.setWidth(50);

        // (194, 44) halved gives (97, 22), the delete button's base position inside the 110 by 35
        // slot.
        Vector2 deleteButtonPos = new Vector2(194, 44).scl(0.5f);
        Vector2 noSaveLabelPos = new Vector2(38, 13);
        Vector2 nameLabelPos = new Vector2(38, 16);
        Vector2 dateLabelPos = new Vector2(38, 8);

        Container<TintedImageButton> deleteButtonContainer = new Container<TintedImageButton>(deleteButton);
        deleteButtonContainer.setTransform(true);
        deleteButtonContainer.setPosition(deleteButtonPos.x + deleteButton.getHeight() / 4, deleteButtonPos.y + deleteButton.getHeight() / 4);
        deleteButtonContainer.setScale(0.5f);
        noSaveLabel.setPosition(noSaveLabelPos.x, noSaveLabelPos.y);
        nameLabel.setPosition(nameLabelPos.x, nameLabelPos.y);
        dateLabel.setPosition(dateLabelPos.x, dateLabelPos.y);
        Image plus = new Image(DataController.getInstance().getEntry("Save_Slot_Plus", Texture.class));
        Vector2 plusPos = new Vector2(15, 10);
        plus.setPosition(plusPos.x, plusPos.y);
        plus.setScale(0.5f);
        emptySlotGroup = new Group();
        emptySlotGroup.addActor(noSaveLabel);
        emptySlotGroup.addActor(plus);
        // The overlay parts ignore touches, so clicks fall through to the background button
        // beneath them.
        emptySlotGroup.setTouchable(Touchable.disabled);
        dataSlotGroup = new Group();
        // dataSlotGroup is added before emptySlotGroup, so the empty overlay draws on top;
        // initialize keeps only one of the two visible.
        addActor(dataSlotGroup);
        addActor(emptySlotGroup);
        nameLabel.setTouchable(Touchable.disabled);
        dateLabel.setTouchable(Touchable.disabled);
        dataSlotGroup.addActor(nameLabel);
        dataSlotGroup.addActor(dateLabel);
        dataSlotGroup.addActor(deleteButtonContainer);
        backgroundButton.addListener(new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // Both empty and id are read at click time, so the callback gets the state from
                // the latest initialize call.
                if (empty)
                {
                    selectEmptyCallback.accept(id);
                }
                else
                {
                    selectSaveCallback.accept(id);
                }
            }

        });
        deleteButton.addListener(new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                deleteButtonCallback.accept(id);
            }
        });
    }

    /**
     * The save callback comes before the empty callback here, the reverse of the constructor's
     * order; the arguments are passed on by name, so each one reaches its matching field.
     */
    public static SaveSlot makeSaveSlot(Vector2 position, Consumer<SaveGame.SaveID> selectSaveCallback, Consumer<SaveGame.SaveID> selectEmptyCallback,
                                        Consumer<SaveGame.SaveID> deleteButtonCallback)
    {
        // emptyStyle doubles as the loaded flag: all four styles are created together, so this one
        // null check covers them all.
        if (emptyStyle == null)
        {
            emptyStyle = new ImageButton.ImageButtonStyle();
            frogStyle = new ImageButton.ImageButtonStyle();
            hedgehogStyle = new ImageButton.ImageButtonStyle();
            squirrelStyle = new ImageButton.ImageButtonStyle();

            //Load all styles

            emptyStyle.imageUp = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Empty", Texture.class));
            emptyStyle.imageOver = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Hover", Texture.class));
            // The pressed image is the hover image tinted to 80% grey at full alpha.
            emptyStyle.imageDown = ((TextureRegionDrawable) emptyStyle.imageOver).tint(new Color(0.8f, 0.8f, 0.8f, 1f));
            frogStyle.imageUp = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Frog", Texture.class));
            frogStyle.imageOver = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Frog_Hover", Texture.class));
            frogStyle.imageDown = ((TextureRegionDrawable) frogStyle.imageOver).tint(new Color(0.8f, 0.8f, 0.8f, 1f));
            hedgehogStyle.imageUp = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Hedgehog", Texture.class));
            hedgehogStyle.imageOver = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Hedgehog_Hover", Texture.class));
            hedgehogStyle.imageDown = ((TextureRegionDrawable) hedgehogStyle.imageOver).tint(new Color(0.8f, 0.8f, 0.8f, 1f));
            squirrelStyle.imageUp = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Squirrel", Texture.class));
            squirrelStyle.imageOver = new TextureRegionDrawable(DataController.getInstance().getEntry("Save_Slot_Squirrel_Hover", Texture.class));
            squirrelStyle.imageDown = ((TextureRegionDrawable) squirrelStyle.imageOver).tint(new Color(0.8f, 0.8f, 0.8f, 1f));

        }
        return new SaveSlot(position, selectEmptyCallback, selectSaveCallback, deleteButtonCallback);

    }

    /**
     * Must run before the slot is clicked, because it sets the id and empty flag that both click
     * listeners read; a null result from getSave marks the slot as empty.
     */
    public void initialize(SaveGame.SaveID id)
    {
        this.id = id;
        SaveGame data = DataController.getInstance().getSave(id);
        empty = data == null;
        if (data != null)
        {
            // With the label width fixed at 50, ellipsis shortens long save names instead of
            // letting them run past the slot.
            nameLabel.setEllipsis(true);
            nameLabel.setText(data.getSaveName());
            dateLabel.setText("Date: " + data.getStartDate());
            showDataSlot(data);
        }
        else
        {
            showEmptySlot();
        }
    }


    private void showEmptySlot()
    {
        emptySlotGroup.setVisible(true);
        dataSlotGroup.setVisible(false);
        style.imageUp = emptyStyle.imageUp;
        style.imageDown = emptyStyle.imageDown;
        style.imageOver = emptyStyle.imageOver;
    }

    private void showDataSlot(SaveGame data)
    {
        emptySlotGroup.setVisible(false);
        dataSlotGroup.setVisible(true);
        // The art is chosen by the save's own id: FIRST gets the hedgehog, SECOND the squirrel and
        // THIRD the frog; any other value leaves the previous drawables in style.
        switch (data.getSaveID())
        {
            case FIRST:
                style.imageUp = hedgehogStyle.imageUp;
                style.imageDown = hedgehogStyle.imageDown;
                style.imageOver = hedgehogStyle.imageOver;
                break;
            case SECOND:
                style.imageUp = squirrelStyle.imageUp;
                style.imageDown = squirrelStyle.imageDown;
                style.imageOver = squirrelStyle.imageOver;
                break;
            case THIRD:
                style.imageUp = frogStyle.imageUp;
                style.imageDown = frogStyle.imageDown;
                style.imageOver = frogStyle.imageOver;
                break;
        }

    }
}
