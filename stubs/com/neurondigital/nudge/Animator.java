/*
 * Stand-in for the nudge framework's Animator (com.neurondigital.nudge), which no registry serves.
 * It holds only the listener that Sprite.PlayOnce calls when its animation has played.
 */
package com.neurondigital.nudge;

public class Animator {

    public interface AnimationReadyListener {
        void onReady();
    }
}
