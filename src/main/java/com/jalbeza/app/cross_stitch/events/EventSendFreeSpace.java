/*
 * Carries one float memory value, given to the constructor and readable or replaceable through its
 * getter and setter.
 */
package com.jalbeza.app.cross_stitch.events;

public class EventSendFreeSpace {

    private float memory;

    public EventSendFreeSpace( float memory) {

        this.memory = memory;
    }


    public float getMemory() {
        return memory;
    }

    public void setMemory(float memory) {
        this.memory = memory;
    }
}
