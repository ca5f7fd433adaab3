/*
 * Builds one row of a keybinding table: a right-aligned action name and a clickable slot that
 * shows the bound key. Clicking the slot passes this row's input name to the supplied polling
 * callback. The slot text changes only when update is called, and update reads the current binding
 * from the input controller singleton.
 */
package com.tornevik.symbiosis.ui.components;

import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.function.Consumer;

/**
 * A label that displays a Symbiosis button along with it's corresponding keybinding
 */
public class KeybindingLabel
{
    Label bindingLabel;
    private InputController.InputName inputName;

    public KeybindingLabel(String name, InputController.InputName input, Table table,
                           Consumer<InputController.InputName> startPollingCallback)
    {
        inputName = input;
        Label.LabelStyle labelStyle = UIUtils.getLabelStyle(0.5f, 0.5f);
        Label.LabelStyle smallLabelStyle = UIUtils.getLabelStyle(0.25f, 0.25f);
        Label actionLabel = new Label(name + ": ", labelStyle);
        actionLabel.setAlignment(Align.right);
        TintedImageButton keybindingBackground = new TintedImageButton("Keybinding_Slot");
        // Placeholder text that stays until update first runs; fillParent plus center alignment
        // keep it centred over the slot background.
        bindingLabel = new Label("0", smallLabelStyle);
        bindingLabel.setFillParent(true);
        bindingLabel.setAlignment(Align.center);
        keybindingBackground.addActor(bindingLabel);

        keybindingBackground.addListener(new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);

                startPollingCallback.accept(inputName);
            }
        });
        // Each label starts a new row, so rows stack in the order the labels are built.
        table.row();
        table.add(actionLabel).space(2).right().growX();
        table.add(keybindingBackground).size(48f, 14f).right();
    }

    public void update()
    {
        // Nothing else refreshes this text, so call update whenever the binding for this input may
        // have changed.
        bindingLabel.setText(InputController.getInstance().getBindingValue(inputName));
    }
}
