/*
 * Builds a paged level picker: one button per level from DataController, nine per page in a
 * three-by-three grid, with next and previous arrows that switch which page table is visible, plus
 * a back button. Clicking a level button exits with its index plus one as the exit code; back or
 * the exit input exits with RETURN. init installs a check that opens a level only when the one
 * before it is completed, and show applies it, while the static locks flag is set, to show lock
 * icons and disable touch on closed levels.
 */
package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.ScreenListener;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.function.Function;

public class LevelSelect extends Screen {

    public enum ExitCode {
        RETURN, CONTINUE;
    }

    /**
     * Global switch read in show; while false, no level is locked and init's check is not
     * consulted there.
     */
    public static boolean locks = false;

    /**
     * One table per page of up to nine buttons; only the page at pageIndex is visible.
     */
    private final Table[] buttonPages;
    private int pageIndex;

    private Image[] lockedIcons;
    private TintedImageButton[] levelButtons;

    /**
     * Set by init; given a level index it answers whether that level is open.
     */
    private Function<Integer, Boolean> levelUnlockCheckFunction;

    public LevelSelect(Viewport viewport, ScreenListener screenListener) {
        super(viewport, screenListener);
        Table table = new Table();
        TextureRegionDrawable backgroundDrawable = new TextureRegionDrawable(DataController.getInstance().getEntry("Level_Select_Background", Texture.class));
        table.setFillParent(true);
        table.background(backgroundDrawable);

        addActor(table);

        int levelcount = DataController.getInstance().getLevelCount();
        lockedIcons = new Image[levelcount];
        levelButtons = new TintedImageButton[levelcount];
        // Nine buttons per page and at least one page: 10 levels give ceil(10 / 9) = 2 pages, and
        // 0 levels still give 1, so buttonPages[0] exists below.
        int pageCount = Math.max(1, (int) Math.ceil(levelcount / 9f));
        final float spacing = 20f;

        buttonPages = new Table[pageCount];
        for (int i = 0; i < pageCount; i++) {
            buttonPages[i] = new Table();
            // Transform must be on for the 0.35 scale to affect how the table's children are
            // drawn.
            buttonPages[i].setTransform(true);
            buttonPages[i].setScale(.35f);
            buttonPages[i].setPosition(330, 132);
            buttonPages[i].row().space(spacing);
        }

        Label.LabelStyle levelButtonTextStyle = UIUtils.getLabelStyle(1f, 1f);
        levelButtonTextStyle.fontColor = Color.valueOf("#47423B");

        TextureRegion lockTexture = new TextureRegion(DataController.getInstance().getEntry("Level_Select_Lock", Texture.class));

        for (int i = 0; i < levelcount; i++) {
            // Integer division puts levels 0 to 8 on page 0, 9 to 17 on page 1, and so on.
            Table buttonPage = buttonPages[i / 9];

            String borderKey = getBorderForBiome(DataController.getInstance().getLevel(i));
            levelButtons[i] = new TintedImageButton(borderKey);

            TintedImageButton levelButton = levelButtons[i];

            Label buttonText = new Label(Integer.toString(i + 1), levelButtonTextStyle);
            buttonText.setFillParent(true);
            buttonText.setAlignment(Align.center);
            levelButton.addActor(buttonText);
            // The label fills the button, so it is made untouchable to let hits land on the
            // button.
            buttonText.setTouchable(Touchable.disabled);

            lockedIcons[i] = new Image(lockTexture);
            levelButton.addActor(lockedIcons[i]);
            lockedIcons[i].setFillParent(true);
            // Offsetting by a quarter of the button's size and scaling by one half centres the
            // icon on the button at half its size.
            lockedIcons[i].setPosition(levelButton.getWidth() / 4f, levelButton.getHeight() / 4f);
            lockedIcons[i].setScale(0.5f);
            // Hidden until show decides, per level, whether it is locked.
            lockedIcons[i].setVisible(false);

            final int finalI = i;

            // During construction init has not yet set levelUnlockCheckFunction, so each button
            // gets its listener here; closed levels are blocked later in show by disabling touch.
            if (i < DataController.getInstance().getLevelCount() && (levelUnlockCheckFunction == null || levelUnlockCheckFunction.apply(i))) {
                levelButton.addListener(new ClickProducer() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Exit code is the level index plus one, so the first level gives 1 and
                        // RETURN's ordinal 0 is never produced here.
                        screenListener.exitScreen(screen, finalI + 1);
                    }
                });
            }

            buttonPage.add(levelButton);
            // A new row starts after every third button, giving three columns.
            if (i % 3 == 2) {
                buttonPage.row().space(spacing);
            }

        }

        for (int i = 0; i < pageCount; i++) {
            addActor(buttonPages[i]);
            buttonPages[i].setVisible(false);
        }
        buttonPages[0].setVisible(true);

        TintedImageButton nextButton = new TintedImageButton("Options_Resolution_Increase");
        TintedImageButton previousButton = new TintedImageButton("Options_Resolution_Decrease");
        TintedImageButton backButton = new TintedImageButton("Level_Select_Back");

        nextButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                buttonPages[pageIndex].setVisible(false);
                // Clamped so repeated clicks never step past the last page.
                pageIndex = MathUtils.clamp(pageIndex + 1, 0, pageCount - 1);
                buttonPages[pageIndex].setVisible(true);

                // Arrows show only when a page exists in their direction.
                nextButton.setVisible(pageIndex != pageCount - 1);
                previousButton.setVisible(pageIndex != 0);
            }
        });

        previousButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                buttonPages[pageIndex].setVisible(false);
                pageIndex = MathUtils.clamp(pageIndex - 1, 0, pageCount - 1);
                buttonPages[pageIndex].setVisible(true);

                nextButton.setVisible(pageIndex != pageCount - 1);
                previousButton.setVisible(pageIndex != 0);
            }
        });

        backButton.addListener(new ClickProducer(true) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                screenListener.exitScreen(screen, ExitCode.RETURN.ordinal());
            }
        });

        // With pageIndex at 0, previous starts hidden and next shows only when there is more than
        // one page.
        previousButton.setVisible(pageIndex != 0);
        nextButton.setVisible(pageIndex != pageCount - 1);

        Vector2 nextButtonPosition = UIUtils.convertTLtoBLCoordinate(375,212,nextButton, 2f).add(nextButton.getWidth()/4, nextButton.getHeight() / 2f);
        Vector2 previousButtonPosition = UIUtils.convertTLtoBLCoordinate(360,212,nextButton, 2f).add(nextButton.getWidth()/4, nextButton.getHeight() / 2f);
        Vector2 backButtonPosition = UIUtils.convertTLtoBLCoordinate(273,212,backButton, 2f).add(backButton.getWidth()/4, backButton.getHeight() / 2f);

        Container<TintedImageButton> previousButtonContainer = new Container<>(previousButton);
        previousButtonContainer.setTransform(true);
        previousButtonContainer.setPosition(previousButtonPosition.x, previousButtonPosition.y);
        previousButtonContainer.setScale(1f);

        addActor(previousButtonContainer);

        Container<TintedImageButton> nextButtonContainer = new Container<>(nextButton);
        nextButtonContainer.setTransform(true);
        nextButtonContainer.setPosition(nextButtonPosition.x, nextButtonPosition.y);
        nextButtonContainer.setScale(1f);

        addActor(nextButtonContainer);

        Container<TintedImageButton> backButtonContainer = new Container<>(backButton);
        backButtonContainer.setTransform(true);
        backButtonContainer.setPosition(backButtonPosition.x, backButtonPosition.y);
        backButtonContainer.setScale(0.5f);
        addActor(backButtonContainer);

        table.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });
    }

    public void init(SaveGame save) {
        levelUnlockCheckFunction = i -> {
            // Level i unlocks when level i-1 has been completed. Level 0 is always open.
            int levelIndex = Math.max(0, i - 1);
            // Math.max keeps the lookup at index 0 when i is 0, so getLevel is never asked for -1;
            // for i = 3 the save must contain the name of level 2.
            String levelName = DataController.getInstance().getLevel(levelIndex).getName();
            return i == 0 || save.getCompletedLevels().contains(levelName);
        };
    }

    private String getBorderForBiome(Level lvl) {
        // A level without a biome gets the generic border; a biome missing from the switch yields
        // null.
        if (lvl.biome == null) {
            return "Level_Select_Level_Border";
        }
        switch (lvl.biome) {
            case Meadow_Day:
                return "Level_Select_Level_Meadow_Border";
            case Meadow_Night:
                return "Level_Select_Level_Meadow_Night_Border";
            case Desert_Day:
                return "Level_Select_Level_Desert_Day_Border";
            case Desert_Night:
                return "Level_Select_Level_Desert_Night_Border";
            case Dune_Day:
                return "Level_Select_Level_Dune_Day_Border";
            case Dune_Night:
                return "Level_Select_Level_Dune_Night_Border";
            case Cave:
                return "Level_Select_Level_Cave_Border";
            case Storm:
                return "Level_Select_Level_Storm_Border";
            case Final_Cloud:
                return "Level_Select_Level_Final_Cloud_Border";
            default:
                return null;
        }
    }

    @Override
    public void show() {
        super.show();

        // The locks test sits in the loop condition, so nothing runs while it is false; when it is
        // true, init must have run first because the check is applied to every level, and
        // rerunning it on each show reflects completions saved since the last visit.
        for (int i = 0; locks && i < DataController.getInstance().getLevelCount(); i++) {
            var locked = !levelUnlockCheckFunction.apply(i);
            lockedIcons[i].setVisible(locked);
            levelButtons[i].setTouchable(locked ? Touchable.disabled : Touchable.enabled);
        }
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0, 0, 0, 0);
        super.render(delta);
        // The exit input leaves with RETURN, the same code as the back button.
        if (InputController.getInstance().didExit())
            screenListener.exitScreen(this, ExitCode.RETURN.ordinal());
    }
}
