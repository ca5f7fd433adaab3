/*
 * Drives the player's animation and sound effects as a libGDX AI state machine, with one enum
 * constant per state. Each state's enter picks an animation, its starting frame and play
 * direction, and sometimes plays a sound. Each update polls flags and physics on Player and calls
 * player.stateMachine.changeState to move on. Many states end when the frame counter reaches frame
 * 0 or the last frame, so the frame and direction set in enter decide when update fires its exit.
 * DYING and TELEPORTING never change state; they only set flags on the player for other code to
 * read.
 */
package com.tornevik.symbiosis.states;

import com.tornevik.symbiosis.model.GameModel;
import com.tornevik.symbiosis.model.Player;
import com.tornevik.symbiosis.sound.SoundController;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;

/**
 * States for the player's state machine. Each update() checks its exits in a fixed order: a win
 * comes first, then death, then transforming, then movement. An animal form is first sent through
 * TRANSFORMING_IN back to Aelyn before it can teleport or die. setAnimationDirection takes 1 to play
 * forward, -1 to play in reverse and 0 to hold the current frame.
 */
public enum PlayerState implements State<Player> {
    /**
     * Spawn state, entered with the teleport animation running backwards and left for IDLE once it
     * has played down to its first frame.
     */
    START() {
        @Override
        public void enter (Player player) {
            // Play the teleport animation in reverse to show the player arriving
            player.setCurrentAnimation(player.getAnimations().AELYN_TELEPORT);
            // Starting at the last index (size - 1) with direction -1 makes the reverse playback
            // run through every frame. For example, a 10-frame animation shows 9 down to 0, and
            // update then hands over at 0.
            player.getCurrentAnimation().setFrame(player.getCurrentAnimation().getSize() - 1);
            player.setAnimationDirection(-1);
            SoundController.getInstance().playSFX(1.0f, true, "teleport_in");
        }

        @Override
        public void update(Player player) {
            // This only triggers because enter set direction -1; the frame counts down and reaches
            // 0 after the full reverse run.
            if (player.getCurrentAnimation().getFrame() == 0) {
                player.stateMachine.changeState(PlayerState.IDLE);
            }
        }

        @Override
        public void exit (Player entity) {}

        @Override
        public boolean onMessage (Player entity, Telegram telegram) {
            // Returning false reports the telegram as not handled by this state; no state here
            // handles any message.
            return false;
        }
    },

    /**
     * Resting state and the hub most other states return to; its update holds the full set of
     * exits.
     */
    IDLE() {
        @Override
        public void enter (Player player) {
            // Each form maps to its own idle animation. A form not listed in this switch keeps
            // whatever animation was already current.
            switch (player.getForm()) {
                case AELYN:
                    player.setCurrentAnimation(player.getAnimations().AELYN_IDLE);
                    break;
                case SQUIRREL:
                    player.setCurrentAnimation(player.getAnimations().PLAYER_SQUIRREL_IDLE);
                    break;
                case FROG:
                    player.setCurrentAnimation(player.getAnimations().PLAYER_FROG_IDLE);
                    break;
                case HEDGEHOG:
                    player.setCurrentAnimation(player.getAnimations().PLAYER_HEDGEHOG_IDLE);
                    break;
            }
            // Restart from the first frame, playing forward, so an idle loop never resumes midway
            // through a previous animation.
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update (Player player) {
            // Change animation based on player's collected animal
            if (player.getForm() == GameModel.Form.AELYN) {
                // Only the Aelyn form shows the carried animal, and this runs on every update, not
                // only in enter. Collecting an animal while standing therefore switches to the
                // matching idle variant without leaving IDLE.
                if (player.getCollectedAnimal() == null) {
                    player.setCurrentAnimation(player.getAnimations().AELYN_IDLE);
                } else {
                    switch (player.getCollectedAnimal().getForm()) {
                        case SQUIRREL:
                            player.setCurrentAnimation(player.getAnimations().AELYN_IDLE_SQUIRREL);
                            break;
                        case FROG:
                            player.setCurrentAnimation(player.getAnimations().AELYN_IDLE_FROG);
                            break;
                        case HEDGEHOG:
                            player.setCurrentAnimation(player.getAnimations().AELYN_IDLE_HEDGEHOG);
                            break;
                    }
                }
            }

            // Handle switching states
            if (player.getDidWin()) {
                // Within each exit, Aelyn goes straight to the target state and any animal form is
                // routed through TRANSFORMING_IN, whose own update then decides what follows.
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TELEPORTING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isDying()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.DYING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isTransforming()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_OUT);
                }
            } else if (!player.onGround() && player.getForm() == GameModel.Form.FROG) {
                // A frog off the ground goes to JUMPING whatever its vertical velocity. This test
                // comes before the falling test, so a frog never reaches FALLING from here.
                player.stateMachine.changeState(JUMPING);
            } else if (player.isGliding()) {
                // No form is checked here, unlike FALLING, which accepts gliding only for the
                // squirrel.
                player.stateMachine.changeState(GLIDING);
            } else if (player.isRolling()) {
                player.stateMachine.changeState(INTO_BALL);
            } else if (!player.onGround() && player.getBody().getLinearVelocity().y < 0) {
                // Only a downward velocity (y < 0) counts. A non-frog that is airborne but still
                // rising stays in IDLE until it starts to descend.
                player.stateMachine.changeState(PlayerState.FALLING);
            } else if (player.isAttacking()) {
                // Attacking is tested after the airborne and falling exits, so an attack while
                // descending is not taken from here.
                player.stateMachine.changeState(ATTACKING);
            } else if (player.getMovement() != 0) {
                // Any nonzero movement value leads to WALKING, in either direction, because only
                // the test against 0 is made.
                player.stateMachine.changeState(WALKING);
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Airborne descent for non-frog forms. It has no transforming, attacking or walking exits, so
     * those flags are not read until the player lands and reaches IDLE.
     */
    FALLING() {
        @Override
        public void enter (Player player) {
            // Only Aelyn has a falling animation. Other forms keep the animation, frame and
            // direction they had when they entered this state.
            if (player.getForm() == GameModel.Form.AELYN) {
                player.setCurrentAnimation(player.getAnimations().AELYN_FALLING);
            }
        }

        @Override
        public void update (Player player) {
            if (player.getDidWin()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TELEPORTING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isDying()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.DYING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.onGround()) {
                // Landing always goes to IDLE, even while moving. IDLE's update then moves to
                // WALKING on the next tick if movement is nonzero.
                player.stateMachine.changeState(PlayerState.IDLE);
            } else if (player.getForm() == GameModel.Form.SQUIRREL && player.isGliding()) {
                player.stateMachine.changeState(GLIDING);
            }
        }

        @Override
        public void exit(Player player) {
            // Runs on every exit from FALLING, whichever state follows, including GLIDING, DYING
            // and TELEPORTING.
            SoundController.getInstance().playSFX(0.7f, true, "walk");
        }

        @Override
        public boolean onMessage (Player entity, Telegram telegram) {
            return false;
        }
    },

    WALKING() {
        // Footstep volume for every form. The hedgehog uses 0.7 of it.
        private final float WALK_VOL = 0.6f;

        // Mirrors IDLE.enter with walking animations: each form gets its own animation, reset to
        // frame 0 and played forward.
        @Override
        public void enter (Player player) {
            switch (player.getForm()) {
                case AELYN:
                    player.setCurrentAnimation(player.getAnimations().AELYN_WALKING);
                    break;
                case SQUIRREL:
                    player.setCurrentAnimation(player.getAnimations().PLAYER_SQUIRREL_WALKING);
                    break;
                case FROG:
                    player.setCurrentAnimation(player.getAnimations().PLAYER_FROG_WALKING);
                    break;
                case HEDGEHOG:
                    player.setCurrentAnimation(player.getAnimations().PLAYER_HEDGEHOG_WALKING);
                    break;
            }
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update (Player player) {
            // Choose appropriate walking animation and SFX
            switch (player.getForm()) {
                case AELYN:
                    // play loud walking sound/stomps when there should be contacts with the ground
                    if (player.getCurrentAnimation().getFrame() == 2 || player.getCurrentAnimation().getFrame() == 6) {
                        SoundController.getInstance().playSFX(WALK_VOL, false, "walk");
                    }
                    // As in IDLE, the Aelyn animation is re-chosen every tick, so picking up an
                    // animal mid-walk swaps in the matching carrying animation.
                    if (player.getCollectedAnimal() == null) {
                        player.setCurrentAnimation(player.getAnimations().AELYN_WALKING);
                    } else {
                        switch (player.getCollectedAnimal().getForm()) {
                            case SQUIRREL:
                                player.setCurrentAnimation(player.getAnimations().AELYN_WALKING_SQUIRREL);
                                break;
                            case FROG:
                                player.setCurrentAnimation(player.getAnimations().AELYN_WALKING_FROG);
                                break;
                            case HEDGEHOG:
                                player.setCurrentAnimation(player.getAnimations().AELYN_WALKING_HEDGEHOG);
                                break;
                        }
                    }
                    break;
                case SQUIRREL:
                    // The squirrel steps once per cycle, on frame 3.
                    if (player.getCurrentAnimation().getFrame() == 3) {
                        SoundController.getInstance().playSFX(WALK_VOL, false, "walk");
                    }
                    player.setCurrentAnimation(player.getAnimations().PLAYER_SQUIRREL_WALKING);
                    break;
                case FROG:
                    // The frog steps once per cycle, on frame 1.
                    if (player.getCurrentAnimation().getFrame() == 1) {
                        SoundController.getInstance().playSFX(WALK_VOL, false, "walk");
                    }
                    player.setCurrentAnimation(player.getAnimations().PLAYER_FROG_WALKING);
                    break;
                case HEDGEHOG:
                    // The hedgehog steps on every odd frame (1, 3, 5 and so on), at 0.6 * 0.7 =
                    // 0.42 volume.
                    if (player.getCurrentAnimation().getFrame() % 2 == 1) {
                        SoundController.getInstance().playSFX(WALK_VOL * 0.7f, false, "walk");
                    }
                    player.setCurrentAnimation(player.getAnimations().PLAYER_HEDGEHOG_WALKING);
                    break;
            }
            // Handle state switching
            if (player.getDidWin()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TELEPORTING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isDying()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.DYING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isTransforming()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_OUT);
                }
            } else if (!player.onGround() && player.getForm() == GameModel.Form.FROG) {
                player.stateMachine.changeState(JUMPING);
            } else if (player.isGliding()) {
                player.stateMachine.changeState(GLIDING);
            } else if (player.isRolling()) {
                player.stateMachine.changeState(INTO_BALL);
            } else if (!player.onGround() && player.getBody().getLinearVelocity().y < 0) {
                player.stateMachine.changeState(FALLING);
            } else if (player.isAttacking()) {
                player.stateMachine.changeState(ATTACKING);
            } else if (player.getMovement() == 0) {
                player.stateMachine.changeState(IDLE);
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    ATTACKING() {
        // Same footstep volume as WALKING, kept as a separate constant in this state's body.
        private final float WALK_VOL = 0.6f;

        @Override
        public void enter (Player player) {
            // play shoot fb SFX
            SoundController.getInstance().playSFX(0.7f, true, "book_fling");

            // changing animation
            if (player.getMovement() == 0) {
                // The animation is chosen once, from movement at the moment of entry. If the
                // player stops or starts moving mid-attack, the animation does not change. Both
                // choices are Aelyn animations, whatever the current form.
                player.setCurrentAnimation(player.getAnimations().AELYN_STANDING_FIGHTING);
            } else {
                player.setCurrentAnimation(player.getAnimations().AELYN_WALKING_FIGHTING);
            }
            player.getCurrentAnimation().setFrame(0);
            // Start at frame 0 and play forward, because update waits for the last frame to end
            // the attack.
            player.setAnimationDirection(1);

        }

        @Override
        public void update (Player player) {
            // Compares animation objects by identity to tell the walking attack from the standing
            // one. Only the walking attack plays footsteps, on the same frames 2 and 6 as Aelyn's
            // walk.
            if (player.getCurrentAnimation() == player.getAnimations().AELYN_WALKING_FIGHTING) {
                // play walking stomp SFX
                if (player.getCurrentAnimation().getFrame() == 2 ||
                        player.getCurrentAnimation().getFrame() == 6) {
                    SoundController.getInstance().playSFX(WALK_VOL, false, "walk");
                }
            }
            // return to previous appropriate state after finishing animation
            if (player.getCurrentAnimation().getFrame() == player.getCurrentAnimation().getSize() - 1) {
                // Nothing is checked until the attack animation reaches its last frame, so a win
                // or death arriving mid-attack waits until the attack finishes.
                if (player.getDidWin()) {
                    if (player.getForm() == GameModel.Form.AELYN) {
                        player.stateMachine.changeState(PlayerState.TELEPORTING);
                    } else {
                        player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                    }
                } else if (player.isDying()) {
                    if (player.getForm() == GameModel.Form.AELYN) {
                        player.stateMachine.changeState(PlayerState.DYING);
                    } else {
                        player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                    }
                } else if (player.getMovement() == 0) {
                    // After the attack, movement alone picks between IDLE and WALKING; airborne
                    // and the other flags are left to those states.
                    player.stateMachine.changeState(PlayerState.IDLE);
                } else {
                    player.stateMachine.changeState(PlayerState.WALKING);
                }
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Final state for Aelyn. Animal forms reach it only through TRANSFORMING_IN.
     */
    DYING() {
        @Override
        public void enter (Player player) {
            // PLAY DEATH SFX
            SoundController.getInstance().playSFX(0.7f, true, "player_die");
            // Death always uses the Aelyn animation, which is consistent with animal forms being
            // turned back first.
            player.setCurrentAnimation(player.getAnimations().AELYN_DEATH);
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update (Player player) {
            // Once the last frame is reached, the player is marked inactive and no longer dying,
            // but the machine stays in DYING. These two setters run again on every later update
            // that finds the last frame.
            if (player.getCurrentAnimation().getFrame() == player.getCurrentAnimation().getSize() - 1) {
                player.setIsDying(false);
                player.setIsActive(false);
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Final state after a win. It plays the same teleport animation that START plays in reverse.
     */
    TELEPORTING() {
        @Override
        public void enter (Player player) {
            SoundController.getInstance().playSFX(0.5f, true, "teleport");
            player.setCurrentAnimation(player.getAnimations().AELYN_TELEPORT);
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update (Player player) {
            if (player.getCurrentAnimation().getFrame() == player.getCurrentAnimation().getSize() - 1) {
                // Direction 0 freezes the animation on its last frame. From then on, every update
                // sets didTeleport to true, and other code reads that flag.
                player.setAnimationDirection(0);
                player.setDidTeleport(true);
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player entity, Telegram telegram) {
            return false;
        }
    },

    /**
     * Turns an animal form back into Aelyn by playing the transformation animation in reverse,
     * from the last frame down to 0.
     */
    TRANSFORMING_IN() {
        @Override
        public void enter (Player player) {
            // SFX to let player know transformation is beginning
            SoundController.getInstance().playSFX(1.0f, true, "transform_in");
            // TRANSFORMING_OUT plays this same animation forward, so the two states are exact
            // reverses of each other.
            player.setCurrentAnimation(player.getTransformationAnimation());
            player.getCurrentAnimation().setFrame(player.getCurrentAnimation().getSize() - 1);
            player.setAnimationDirection(-1);
        }

        @Override
        public void update (Player player) {
            if (player.getCurrentAnimation().getFrame() == 0) {
                // The flag is cleared here and again in exit. It ends up false however this state
                // is left.
                player.setIsTransforming(false);
                // Dying is checked before a win here, the reverse of the order in the other
                // states. An animal that has both flags set therefore ends in DYING, while Aelyn
                // in IDLE with both flags would go to TELEPORTING.
                if (player.isDying()) {
                    player.stateMachine.changeState(PlayerState.DYING);
                } else if (player.getDidWin()) {
                    player.stateMachine.changeState(PlayerState.TELEPORTING);
                } else {
                    player.stateMachine.changeState(PlayerState.IDLE);
                }
            }
        }

        @Override
        public void exit (Player player) {
            player.setIsTransforming(false);
        }

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Turns Aelyn into an animal form by playing the transformation animation forward to its last
     * frame, then returns to IDLE.
     */
    TRANSFORMING_OUT() {
        @Override
        public void enter(Player player) {
            SoundController.getInstance().playSFX(1.0f, true, "transform_out");
            player.setCurrentAnimation(player.getTransformationAnimation());
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update(Player player) {
            // Completion is measured at the last index, because enter started at frame 0 and plays
            // forward. No win or death checks run during this animation.
            if (player.getCurrentAnimation().getFrame() == player.getCurrentAnimation().getSize() - 1) {
                player.setIsTransforming(false);
                player.stateMachine.changeState(PlayerState.IDLE);
            }
        }

        @Override
        public void exit (Player player) {
            player.setIsTransforming(false);
        }

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Frog jump. The animation is paused and resumed in step with the vertical velocity, so its
     * frames follow the arc of the jump.
     */
    JUMPING() {
        @Override
        public void enter(Player player) {
            // frog-jump animation
            player.setCurrentAnimation(player.getAnimations().PLAYER_FROG_JUMPING);
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update(Player player) {
            // Handle state switching
            if (player.getDidWin()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TELEPORTING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isDying()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.DYING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isTransforming()) {
                // Unlike IDLE, there is no form test here, because only a frog enters JUMPING from
                // IDLE or WALKING.
                player.stateMachine.changeState(TRANSFORMING_IN);
            } else {
                // Handle the jumping animation reversing correctly
                if (player.getCurrentAnimation().getFrame() == 6) {
                    // Frame 6 is held while the frog is still rising. For example, with a 10-frame
                    // jump the animation plays 0 to 6, holds at 6 until descending, plays 7, holds
                    // at 8 (size - 2) until grounded, then plays 9 (size - 1).
                    player.setAnimationDirection(0);
                } else if (player.getCurrentAnimation().getFrame() == player.getCurrentAnimation().getSize() - 2) {
                    // pause at last animation frame just before landing
                    player.setAnimationDirection(0);
                } else if (player.getCurrentAnimation().getFrame() == player.getCurrentAnimation().getSize() - 1) {
                    // Animation finished: jump again if still airborne, otherwise land
                    if (!player.onGround()) {
                        // Changing to the current state still runs exit and then enter. The jump
                        // restarts from frame 0, and exit plays its landing sound each time.
                        player.stateMachine.changeState(JUMPING);
                    } else {
                        player.stateMachine.changeState(IDLE);
                    }
                }
                // Resume the animation when falling before the landing frames, or once on the ground
                if ((player.getBody().getLinearVelocity().y < 0 &&
                        player.getCurrentAnimation().getFrame() < player.getCurrentAnimation().getSize() - 2)
                        || player.onGround()) {
                    player.setAnimationDirection(1);
                }
            }
        }

        @Override
        public void exit (Player player) {
            // Plays on every exit from JUMPING, including the re-entry to JUMPING when the frog is
            // still airborne.
            SoundController.getInstance().playSFX(0.5f, true, "walk");
        }

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Squirrel glide. It stays in this state for as long as the gliding flag is set.
     */
    GLIDING() {
        @Override
        public void enter(Player player) {
            SoundController.getInstance().playSFX(1.0f, true, "squirrel_open");

            player.setCurrentAnimation(player.getAnimations().PLAYER_SQUIRREL_GLIDING);
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update(Player player) {
            // Handle state switching
            if (player.getDidWin()) {
                // Aelyn does not enter GLIDING from the shown states, so in practice this check
                // routes the squirrel through TRANSFORMING_IN.
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TELEPORTING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isDying()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.DYING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (!player.isGliding()) {
                // Ground contact is not checked. A glide that ends in midair goes to IDLE or
                // WALKING, whose update can then switch to FALLING.
                if (player.isTransforming()) {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                } else if (player.getMovement() == 0) {
                    player.stateMachine.changeState(PlayerState.IDLE);
                } else {
                    player.stateMachine.changeState(WALKING);
                }
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Curls the hedgehog into a ball by playing the ball animation forward once before ROLLING.
     * Flags are not read until it finishes.
     */
    INTO_BALL() {
        @Override
        public void enter(Player player) {
            player.setCurrentAnimation(player.getAnimations().PLAYER_HEDGEHOG_BALL);
            player.getCurrentAnimation().setFrame(0);
            player.setAnimationDirection(1);
        }

        @Override
        public void update(Player player) {
            // Leaving ROLLING after a win or death is handled only in ROLLING, so this curl
            // animation always plays to completion first.
            if (player.getCurrentAnimation().getFrame() == player.getCurrentAnimation().getSize() - 1) {
                player.stateMachine.changeState(ROLLING);
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * Same animation as INTO_BALL played in reverse, uncurling back to IDLE at frame 0. Flags are
     * not read during it.
     */
    OUT_OF_BALL() {
        @Override
        public void enter(Player player) {
            player.setCurrentAnimation(player.getAnimations().PLAYER_HEDGEHOG_BALL);
            player.getCurrentAnimation().setFrame(player.getCurrentAnimation().getSize() - 1);
            player.setAnimationDirection(-1);
        }

        @Override
        public void update(Player player) {
            if (player.getCurrentAnimation().getFrame() == 0) {
                player.stateMachine.changeState(IDLE);
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    },

    /**
     * The hedgehog moves as a ball. Animation speed and rolling sound follow the horizontal speed.
     */
    ROLLING() {
        @Override
        public void enter(Player player) {
            player.setCurrentAnimation(player.getAnimations().HEDGEHOG_ROLL);
            // The direction is not set here. It is left at the 1 that INTO_BALL set, and INTO_BALL
            // is the only state that changes to ROLLING.
            player.getCurrentAnimation().setFrame(0);
        }

        @Override
        public void update(Player player) {
            // Handle state switching
            if (player.getDidWin()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.TELEPORTING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (player.isDying()) {
                if (player.getForm() == GameModel.Form.AELYN) {
                    player.stateMachine.changeState(PlayerState.DYING);
                } else {
                    player.stateMachine.changeState(PlayerState.TRANSFORMING_IN);
                }
            } else if (!player.isRolling()) {
                // Ending the roll always uncurls through OUT_OF_BALL. The transforming flag is not
                // read until IDLE is reached after that.
                player.stateMachine.changeState(OUT_OF_BALL);
            } else {
                // If Hedgehog is rolling then the sound and animations will behave differently
                if (Math.abs(player.getVX()) <= .1) {
                    // If theres no movement pause animation
                    player.setAnimationDirection(0);
                } else if (player.onGround()) {
                    float vx = Math.abs(player.getVX());
                    float max = player.getHedgehogRollSpeed();
                    float scale = 2;

                    // Volume rises linearly with speed at twice the ratio to the roll speed, and
                    // is capped at 1 from half the roll speed on. Example: with max 10, vx 3 gives
                    // 0.6 and vx 7 gives 1.
                    float vol = vx * scale / max;
                    // If getHedgehogRollSpeed returned 0, vx * 2 / 0 would be positive infinity
                    // for any vx above 0.1, and this cap would make the volume 1.
                    vol = Math.min(vol, 1);

                    SoundController.getInstance().playSFX(vol, false, "hedgehog_roll");
                    // This restarts an animation that was paused at low speed once the hedgehog is
                    // moving on the ground again.
                    player.setAnimationDirection(1);
                }
            }
        }

        @Override
        public void exit (Player player) {}

        @Override
        public boolean onMessage (Player player, Telegram telegram) {
            return false;
        }
    };
}
