/*
 * Shows a panel of rows for rebinding the Left, Right, Fight, Action and Transform inputs, plus a
 * back button that hides the panel. Each KeybindingLabel is given startPolling as its callback. A
 * call to it records which input to rebind, raises the polling flag and shows the KeyPollingMenu.
 * Key presses come back through that menu into onKeyPress, and only a press that InputController
 * accepts through attemptBind hides the menu and clears the flag. update forwards to each of the
 * five labels.
 */
package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.KeybindingLabel;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class KeybindingScreen extends Group {
    KeybindingLabel leftLabel ;
    KeybindingLabel rightLabel;
    KeybindingLabel fightLabel;
    KeybindingLabel actionLabel;
    KeybindingLabel transformLabel;
    KeyPollingMenu pollingMenu;
    /**
     * True from startPolling until a successful bind; onKeyPress ignores every key while it is
     * false.
     */
    private boolean pollingInput;
    /**
     * The input being rebound, set by startPolling and read by onKeyPress. It keeps its last value
     * after a bind finishes.
     */
    private InputController.InputName inputName;
    public KeybindingScreen() {
        Image background = new Image(DataController.getInstance().getEntry("Keybinding_Background", Texture.class));
        UIUtils.positionActorTLtoBL(0,0,background,2);
        addActor(background);



        Table layoutTable = new Table();
        layoutTable.setPosition(320,135);
        // Every cell in the table defaults to 80 units wide unless a row overrides it.
        layoutTable.defaults().width(80);

        leftLabel = new KeybindingLabel("Left", InputController.InputName.Left, layoutTable, this::startPolling);
        rightLabel = new KeybindingLabel("Right", InputController.InputName.Right,layoutTable, this::startPolling);
        fightLabel = new KeybindingLabel("Fight", InputController.InputName.Fight, layoutTable, this::startPolling);
        // This row shows "Ability" but rebinds InputName.Action.
        actionLabel = new KeybindingLabel("Ability", InputController.InputName.Action, layoutTable, this::startPolling);
        transformLabel = new KeybindingLabel("Transform", InputController.InputName.Transform, layoutTable, this::startPolling);

        addActor(layoutTable);

        addControlButtons();

        // add polling menu who is hidden until we use it
        pollingMenu = new KeyPollingMenu(this::onKeyPress);
        pollingMenu.setVisible(false);
        // Added last because a Group draws children in insertion order, so the polling menu covers
        // the background, the table and the back button.
        addActor(pollingMenu);
    }

    private void addControlButtons() {

        TintedImageButton backButton = new TintedImageButton("Options_Back");

        // Position buttons
        Vector2 backButtonPosition = UIUtils.convertTLtoBLCoordinate(268, 212,backButton, 2)
                .add(backButton.getWidth()/4,backButton.getHeight()/2);

        // Add buttons into containers so we can scale them.
        Container<TintedImageButton> backButtonContainer = new Container<>(backButton);

        // Scale on a Group only takes effect when transform is enabled, so without this the 0.5
        // scale below would be ignored.
        backButtonContainer.setTransform(true);
        // The position is the converted top-left point shifted by a quarter of the button's width
        // and half its height; a 40x20 button gets (10, 10) added.
        backButtonContainer.setPosition(backButtonPosition.x, backButtonPosition.y);

        backButtonContainer.setScale(0.5f);

        addActor(backButtonContainer);

        // Add callback
        backButton.addListener(new ClickProducer(true) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hides the whole screen, including the polling menu if it is open, but leaves
                // pollingInput as it was.
                setVisible(false);
            }
        });

    }

    private void startPolling(InputController.InputName inputName) {
        this.inputName = inputName;
        pollingInput = true;
        pollingMenu.show();
    }

    private void onKeyPress(int keycode) {
        // A rejected keycode leaves the menu open and the flag set, so the user can keep pressing
        // keys until attemptBind returns true.
        if (pollingInput && InputController.getInstance().attemptBind(inputName, keycode)) {
            pollingMenu.setVisible(false);
            pollingInput = false;
        }
    }

    public void update() {
        leftLabel.update();
        rightLabel.update();
        fightLabel.update();
        actionLabel.update();
        transformLabel.update();
    }
}
