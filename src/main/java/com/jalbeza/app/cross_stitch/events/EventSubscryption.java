/*
 * Carries one Type value chosen from four constants: REGULAR, two discount levels and
 * HOW_CANCEL_SUB. It is set at construction and read or replaced through getTyp and setTyp.
 */
package com.jalbeza.app.cross_stitch.events;

public class EventSubscryption {
    public enum Type {
        REGULAR,
        DISCOUNT_30,
        DISCOUNT_50,
        HOW_CANCEL_SUB
    }

    private Type type;

    public EventSubscryption(Type type) {
        this.type = type;
    }

    public Type getTyp() {
        return type;
    }

    public void setTyp(Type typ) {
        this.type = typ;
    }
}
