/*
 * Drives an Animal between two states, IDLE and WALKING, as gdx-ai State constants run by the
 * entity's stateMachine. Each enter picks the animation for the animal's form and restarts it at
 * frame 0 with direction 1. Each update switches state only on whether movement is zero, so any
 * nonzero value, positive or negative, counts as walking. Neither state handles messages or does
 * anything on exit.
 */
package com.tornevik.symbiosis.states;

import com.tornevik.symbiosis.model.Animal;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;

public enum AnimalState implements State<Animal> {
    IDLE() {
        @Override
        public void enter(Animal entity) {
            // A form outside these three cases sets no animation, so the previous animation stays
            // current and is the one reset below.
            switch (entity.getForm()) {
                case HEDGEHOG ->
                        entity.setCurrentAnimation(entity.getAnimations().HEDGEHOG_IDLE);
                case FROG ->
                        entity.setCurrentAnimation(entity.getAnimations().FROG_IDLE);
                case SQUIRREL ->
                        entity.setCurrentAnimation(entity.getAnimations().SQUIRREL_IDLE);
            }
            entity.getCurrentAnimation().setFrame(0);
            entity.setAnimationDirection(1);
        }

        @Override
        public void update(Animal entity) {
            if (entity.getMovement() != 0.0f)
                entity.stateMachine.changeState(WALKING);
        }

        @Override
        public void exit(Animal entity) {
        }

        @Override
        public boolean onMessage(Animal entity, Telegram telegram) {
            return false;
        }
    },

    WALKING() {
        @Override
        public void enter(Animal entity) {
            switch (entity.getForm()) {
                case HEDGEHOG ->
                        entity.setCurrentAnimation(entity.getAnimations().HEDGEHOG_WALKING);
                case FROG ->
                        entity.setCurrentAnimation(entity.getAnimations().FROG_WALKING);
                case SQUIRREL ->
                        entity.setCurrentAnimation(entity.getAnimations().SQUIRREL_WALKING);
            }
            entity.getCurrentAnimation().setFrame(0);
            entity.setAnimationDirection(1);
        }

        @Override
        public void update(Animal entity) {
            // Exact comparison with 0.0f: only a movement of exactly zero returns to IDLE.
            if (entity.getMovement() == 0.0f)
                entity.stateMachine.changeState(IDLE);
        }

        @Override
        public void exit(Animal entity) {
        }

        @Override
        public boolean onMessage(Animal entity, Telegram telegram) {
            return false;
        }
    };
}
