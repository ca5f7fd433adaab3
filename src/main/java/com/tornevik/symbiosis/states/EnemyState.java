/*
 * Runs a corrupted enemy's behaviour as six gdx-ai states. Each state picks the animation for the
 * enemy's form and reads that animation's current frame to decide when to move on. IDLE and
 * WALKING switch between each other on whether movement is zero, and both leave for an attack when
 * willAttack is true. A hedgehog attacks through INTO_BALL, ATTACKING and OUT_OF_BALL, while a
 * frog or squirrel goes straight to ATTACKING and back to IDLE when its animation ends. IDLE,
 * WALKING and ATTACKING divert to DYING whenever isDying is set, and DYING has no way out.
 */
package com.tornevik.symbiosis.states;

import com.tornevik.symbiosis.model.Enemy;
import com.tornevik.symbiosis.model.GameModel;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;

public enum EnemyState implements State<Enemy> {
    IDLE() {
        @Override
        public void enter(Enemy entity) {
            switch (entity.getForm()) {
                case HEDGEHOG ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_HEDGEHOG_IDLE);
                case FROG ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_FROG_IDLE);
                case SQUIRREL ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_SQUIRREL_IDLE);
            }
            entity.getCurrentAnimation().setFrame(0);
            entity.setAnimationDirection(1);
        }

        @Override
        public void update(Enemy entity) {
            // Checks run in priority order: dying beats attacking, and attacking beats the
            // movement check, so a dying enemy never starts an attack.
            if (entity.isDying())
                entity.stateMachine.changeState(DYING);
            else if (entity.willAttack()) {
                switch (entity.getForm()) {
                    // Hedgehogs first curl into a ball; the roll itself begins only once INTO_BALL
                    // reaches its last frame.
                    case HEDGEHOG -> entity.stateMachine.changeState(INTO_BALL);
                    case FROG, SQUIRREL -> entity.stateMachine.changeState(ATTACKING);
                }
            }
            else if (entity.getMovement() != 0.0f)
                entity.stateMachine.changeState(WALKING);
        }

        @Override
        public void exit(Enemy entity) {

        }

        @Override
        public boolean onMessage(Enemy entity, Telegram telegram) {
            // Messages are not handled; returning false leaves a telegram to the machine's global
            // state, if one is set.
            return false;
        }
    },

    WALKING() {
        @Override
        public void enter(Enemy entity) {
            switch (entity.getForm()) {
                case HEDGEHOG ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_HEDGEHOG_WALKING);
                case FROG ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_FROG_WALKING);
                case SQUIRREL ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_SQUIRREL_WALKING);
            }
            // The hedgehog walking animation starts from its last frame with direction -1, unlike
            // the other forms, which start at frame 0 with direction 1.
            if (entity.getForm() == GameModel.Form.HEDGEHOG) {
                entity.getCurrentAnimation().setFrame(entity.getCurrentAnimation().getSize() - 1);
                entity.setAnimationDirection(-1);
            }
            else {
                entity.getCurrentAnimation().setFrame(0);
                entity.setAnimationDirection(1);
            }
        }

        @Override
        public void update(Enemy entity) {
            if (entity.isDying())
                entity.stateMachine.changeState(DYING);
            else if (entity.willAttack()) {
                switch (entity.getForm()) {
                    case HEDGEHOG -> entity.stateMachine.changeState(INTO_BALL);
                    case FROG, SQUIRREL -> entity.stateMachine.changeState(ATTACKING);
                }
            }
            else if (entity.getMovement() == 0.0f)
                entity.stateMachine.changeState(IDLE);
        }

        @Override
        public void exit(Enemy entity) {

        }

        @Override
        public boolean onMessage(Enemy entity, Telegram telegram) {
            return false;
        }
    },

    INTO_BALL() {
        @Override
        public void enter(Enemy entity) {
            // Set without checking form: only the hedgehog branches in IDLE and WALKING lead here.
            entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_HEDGEHOG_INTO_BALL);
            entity.getCurrentAnimation().setFrame(0);
            entity.setAnimationDirection(1);
        }

        @Override
        public void update(Enemy entity) {
            // Leaves on the last frame index, getSize() - 1; with a five-frame animation that is
            // frame 4.
            if (entity.getCurrentAnimation().getFrame() == entity.getCurrentAnimation().getSize() - 1) {
                entity.stateMachine.changeState(ATTACKING);
            }
        }

        @Override
        public void exit(Enemy entity) {

        }

        @Override
        public boolean onMessage(Enemy entity, Telegram telegram) {
            return false;
        }
    },

    OUT_OF_BALL() {
        @Override
        public void enter(Enemy entity) {
            // Reuses the into-ball animation, starting at its last frame with direction -1; update
            // waits for frame 0, so the curl is shown undone before IDLE.
            entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_HEDGEHOG_INTO_BALL);
            entity.getCurrentAnimation().setFrame(entity.getCurrentAnimation().getSize() - 1);
            entity.setAnimationDirection(-1);
        }

        @Override
        public void update(Enemy entity) {
            if (entity.getCurrentAnimation().getFrame() == 0) {
                entity.stateMachine.changeState(IDLE);
            }
        }

        @Override
        public void exit(Enemy entity) {

        }

        @Override
        public boolean onMessage(Enemy entity, Telegram telegram) {
            return false;
        }
    },

    ATTACKING() {
        @Override
        public void enter(Enemy entity) {
            switch (entity.getForm()) {
                case HEDGEHOG ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_HEDGEHOG_ROLL);
                case FROG ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_FROG_ATTACKING);
                case SQUIRREL ->
                        entity.setCurrentAnimation(entity.getAnimations().CORRUPTED_SQUIRREL_ATTACKING);
            }
            entity.getCurrentAnimation().setFrame(0);
            entity.setAnimationDirection(1);
        }

        @Override
        public void update(Enemy entity) {
            if (entity.isDying())
                entity.stateMachine.changeState(DYING);
            else {
                switch (entity.getForm()) {
                    // A rolling hedgehog stops when isAttacking turns false, not at any frame of
                    // the roll animation.
                    case HEDGEHOG -> {
                        if (!entity.isAttacking())
                            entity.stateMachine.changeState(OUT_OF_BALL);
                    }
                    case FROG -> {
                        // The frog plays its attack out and back: with five frames it rises from
                        // frame 0 to 4, flips direction to -1 at frame 4, then returns to IDLE
                        // once frame 0 is reached again. The direction check keeps the starting
                        // frame 0 from ending the attack at once.
                        if (entity.getAnimationDirection() == 1
                                && entity.getCurrentAnimation().getFrame() == entity.getCurrentAnimation().getSize() - 1) {
                            entity.setAnimationDirection(-1);
                        }
                        else if (entity.getAnimationDirection() == -1 && entity.getCurrentAnimation().getFrame() == 0) {
                            entity.stateMachine.changeState(IDLE);
                        }
                    }
                    case SQUIRREL -> {
                        // Squirrel attacks end as soon as the last frame is reached, with no
                        // reverse pass.
                        if (entity.getCurrentAnimation().getFrame() == entity.getCurrentAnimation().getSize() - 1)
                            entity.stateMachine.changeState(IDLE);
                    }
                }
            }
        }

        @Override
        public void exit(Enemy entity) {

        }

        @Override
        public boolean onMessage(Enemy entity, Telegram telegram) {
            return false;
        }
    },

    DYING() {
        @Override
        public void enter(Enemy entity) {
            // Runs once on entry: sets the damage cooldown, switches to the decorruption animation
            // and turns off the enemy's physics before restarting the animation from frame 0.
            entity.setDamageCooldown(-100f);
            entity.setCurrentAnimation(entity.getAnimations().DECORRUPT_ENEMY);
            entity.deactivatePhysics();
            entity.getCurrentAnimation().setFrame(0);
            entity.setAnimationDirection(1);
        }

        @Override
        public void update(Enemy entity) {
            // When the decorruption animation reaches its last frame, the enemy is marked neither
            // dying nor active. The state does not change, so each later update repeats this
            // check.
            if (entity.getCurrentAnimation().getFrame() == entity.getCurrentAnimation().getSize() - 1) {
                entity.setIsDying(false);
                entity.setIsActive(false);
            }
        }

        @Override
        public void exit(Enemy entity) {

        }

        @Override
        public boolean onMessage(Enemy entity, Telegram telegram) {
            return false;
        }
    }
}
