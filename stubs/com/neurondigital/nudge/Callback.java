/*
 * Stand-in for the nudge framework's Callback (com.neurondigital.nudge), which no registry serves.
 */
package com.neurondigital.nudge;

public interface Callback {
    void onReady(Object object);
}
