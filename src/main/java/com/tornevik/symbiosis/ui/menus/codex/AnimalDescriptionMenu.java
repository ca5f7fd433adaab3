/*
 * Builds the animal page of a codex as one group. It holds a book image, six description panels
 * and six icon buttons: three player animals and three enemy versions. The constructor adds the
 * panels first and the buttons second. Each button's listener reads its matching public field when
 * it is clicked and makes that panel visible. The group is set to pass touches only to its
 * children, so the book background itself never takes a click.
 */
package com.tornevik.symbiosis.ui.menus.codex;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.ui.menus.AnimalDescription;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AnimalDescriptionMenu extends Group {
    /**
     * There is one panel per icon button. Each field is assigned once, in addDescriptions, and is
     * shown by its button's listener; the rest of the program can also reach it through the field.
     */
    public AnimalDescription frogDescription;
    public AnimalDescription hedgehogDescription;
    public AnimalDescription squirrelDescription;
    public AnimalDescription enemyFrogDescription;
    public AnimalDescription enemyHedgehogDescription;
    public AnimalDescription enemySquirrelDescription;

    public AnimalDescriptionMenu() {
        Texture bookTexture = DataController.getInstance().getEntry("Codex_Animal_Description_Book", Texture.class);
        Image book = new Image(bookTexture);
        UIUtils.convertTLtoBLCoordinate(-1, 5, 2, book);
        this.addActor(book);

        // With childrenOnly, touches on the group's empty area are not handled by the group
        // itself, so they can reach actors behind it.
        this.setTouchable(Touchable.childrenOnly);

        // Descriptions go in before the buttons. The buttons are added later, so they draw above
        // the panels and are hit-tested first wherever the two overlap.
        addDescriptions();
        addDescriptionButtons();
    }

    /**
     * Creates the six icon buttons, each with a listener that shows one panel, and places each
     * inside a container. Player animals sit in a top row and enemies in a second row lower on the
     * page, at three matching columns 45 units apart (261, 306, 351).
     */
    private void addDescriptionButtons(){
        TintedImageButton frogDescriptionButton = new TintedImageButton("Codex_Frog_Icon");
        TintedImageButton hedgehogDescriptionButton = new TintedImageButton("Codex_Hedgehog_Icon");
        TintedImageButton squirrelDescriptionButton = new TintedImageButton("Codex_Squirrel_Icon");

        TintedImageButton enemyFrogDescriptionButton = new TintedImageButton("Codex_Enemy_Frog_Icon");
        TintedImageButton enemyHedgehogDescriptionButton = new TintedImageButton("Codex_Enemy_Hedgehog_Icon");
        TintedImageButton enemySquirrelDescriptionButton = new TintedImageButton("Codex_Enemy_Squirrel_Icon");

        // Each listener reads its field only at click time, so the panel only has to exist by
        // then, not when the listener is attached.
        frogDescriptionButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only sets this panel visible; nothing here hides any other panel that is already
                // showing.
                frogDescription.setVisible(true);
            }
        });
        hedgehogDescriptionButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hedgehogDescription.setVisible(true);
            }
        });
        squirrelDescriptionButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                squirrelDescription.setVisible(true);
            }
        });
        enemyFrogDescriptionButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                enemyFrogDescription.setVisible(true);
            }
        });
        enemyHedgehogDescriptionButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                enemyHedgehogDescription.setVisible(true);
            }
        });
        enemySquirrelDescriptionButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                enemySquirrelDescription.setVisible(true);
            }
        });

        // Each button is placed through its container, so every position call below moves the
        // container, not the button itself.
        Container<TintedImageButton> frogDescriptionButtonContainer = new Container<TintedImageButton>(frogDescriptionButton);
        Container<TintedImageButton> hedgehogDescriptionButtonContainer = new Container<TintedImageButton>(hedgehogDescriptionButton);
        Container<TintedImageButton> squirrelDescriptionButtonContainer = new Container<TintedImageButton>(squirrelDescriptionButton);
        Container<TintedImageButton> enemyFrogDescriptionButtonContainer = new Container<TintedImageButton>(enemyFrogDescriptionButton);
        Container<TintedImageButton> enemyHedgehogDescriptionButtonContainer = new Container<TintedImageButton>(enemyHedgehogDescriptionButton);
        Container<TintedImageButton> enemySquirrelDescriptionButtonContainer = new Container<TintedImageButton>(enemySquirrelDescriptionButton);

        // Despite the name, each HalfWidth and HalfHeight value is a quarter of the button's size;
        // for a 48-unit icon that is 12. It is added to the layout point before conversion,
        // together with the factor 2.
        float frogDescriptionButtonHalfWidth = frogDescriptionButton.getWidth()/4;
        float frogDescriptionButtonHalfHeight = frogDescriptionButton.getHeight()/4;

        float hedgehogDescriptionButtonHalfWidth = hedgehogDescriptionButton.getWidth()/4;
        float hedgehogDescriptionButtonHalfHeight = hedgehogDescriptionButton.getHeight()/4;

        float squirrelDescriptionButtonHalfWidth = squirrelDescriptionButton.getWidth()/4;
        float squirrelDescriptionButtonHalfHeight = squirrelDescriptionButton.getHeight()/4;

        float enemyFrogDescriptionButtonHalfWidth = enemyFrogDescriptionButton.getWidth()/4;
        float enemyFrogDescriptionButtonHalfHeight = enemyFrogDescriptionButton.getHeight()/4;

        float enemyHedgehogDescriptionButtonHalfWidth = enemyHedgehogDescriptionButton.getWidth()/4;
        float enemyHedgehogDescriptionButtonHalfHeight = enemyHedgehogDescriptionButton.getHeight()/4;

        float enemySquirrelDescriptionButtonHalfWidth = enemySquirrelDescriptionButton.getWidth()/4;
        float enemySquirrelDescriptionButtonHalfHeight = enemySquirrelDescriptionButton.getHeight()/4;

        // Top row at y 83 for the player animals. Each x value is the column's layout coordinate
        // plus that button's quarter width.
        UIUtils.positionContainerTLtoBL(261f + frogDescriptionButtonHalfWidth, 83f + frogDescriptionButtonHalfHeight, frogDescriptionButtonContainer, 2);
        UIUtils.positionContainerTLtoBL(306f + hedgehogDescriptionButtonHalfWidth, 83f + hedgehogDescriptionButtonHalfHeight, hedgehogDescriptionButtonContainer, 2);
        UIUtils.positionContainerTLtoBL(351f + squirrelDescriptionButtonHalfWidth, 83f + squirrelDescriptionButtonHalfHeight, squirrelDescriptionButtonContainer, 2);
        // Second row at y 167 for the enemy versions, in the same three columns as the row above.
        UIUtils.positionContainerTLtoBL(261f + enemyFrogDescriptionButtonHalfWidth, 167f + enemyFrogDescriptionButtonHalfHeight, enemyFrogDescriptionButtonContainer, 2);
        UIUtils.positionContainerTLtoBL(306f + enemyHedgehogDescriptionButtonHalfWidth, 167f + enemyHedgehogDescriptionButtonHalfHeight, enemyHedgehogDescriptionButtonContainer, 2);
        UIUtils.positionContainerTLtoBL(351f + enemySquirrelDescriptionButtonHalfWidth, 167f + enemySquirrelDescriptionButtonHalfHeight, enemySquirrelDescriptionButtonContainer, 2);

        // These are added after the descriptions, so the icons stay on top of any panel that is
        // made visible.
        this.addActor(frogDescriptionButtonContainer);
        this.addActor(hedgehogDescriptionButtonContainer);
        this.addActor(squirrelDescriptionButtonContainer);
        this.addActor(enemyFrogDescriptionButtonContainer);
        this.addActor(enemyHedgehogDescriptionButtonContainer);
        this.addActor(enemySquirrelDescriptionButtonContainer);
    }

    /**
     * Creates the six panels, each from a texture key, a title and body text, and adds them to the
     * group. It must run before addDescriptionButtons so that the panels sit below the buttons in
     * draw order.
     */
    private void addDescriptions(){
        frogDescription = new AnimalDescription("Codex_Scaled_Frog_Icon", "Frog",
                "These hoppy creatures sure know how to jump! Once transformed into the frog, press “space” to jump.");
        hedgehogDescription = new AnimalDescription("Codex_Scaled_Hedgehog_Icon", "Hedgehog",
                "These tiny fluffy balls can squeeze within small cracks. Once transformed into the hedgehog, press “space” to roll up into a ball.");
        squirrelDescription = new AnimalDescription("Codex_Scaled_Squirrel_Icon", "Squirrel",
                "Have you ever wanted to fly? Once transformed into the flying squirrel, press “space” midair to glide.");
        enemyFrogDescription = new AnimalDescription("Codex_Scaled_Enemy_Frog_Icon", "Enemy Frog",
                "If they see you, they will reach you. Mutated to have eyes everywhere and superior jumping power, the corrupted frogs pose a dire threat.");
        enemyHedgehogDescription = new AnimalDescription("Codex_Scaled_Enemy_Hedgehog_Icon", "Enemy Hedgehog",
                "Renouncing their previously tiny body, the corrupted hedgehogs have multiplied in size and terror.");
        enemySquirrelDescription = new AnimalDescription("Codex_Scaled_Enemy_Squirrel_Icon", "Enemy Squirrel",
                "Corruption plus flight equals bad news. Beware these brutal gliding behemoths; they can hunt and attack from the air.");

        // Adding the panels to this group ties their position and visibility to the codex page
        // that holds them.
        this.addActor(frogDescription);
        this.addActor(hedgehogDescription);
        this.addActor(squirrelDescription);
        this.addActor(enemyFrogDescription);
        this.addActor(enemyHedgehogDescription);
        this.addActor(enemySquirrelDescription);
    }
}
