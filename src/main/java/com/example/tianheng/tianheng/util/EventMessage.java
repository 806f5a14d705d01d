/*
 * Carries an immutable event whose fields are set once. The shorter constructors chain into the
 * four-argument one and fill the unused values with null. Receivers switch on the code and cast
 * the values themselves.
 */
package com.example.tianheng.tianheng.util;

/**
 * An event between screens: a code and up to three values.
 */
public class EventMessage {
    private final int code;
    private final Object first;
    private final Object second;
    private final Object third;

    public EventMessage(int code) {
        this(code, null, null, null);
    }

    public EventMessage(int code, Object first) {
        this(code, first, null, null);
    }

    public EventMessage(int code, Object first, Object second) {
        this(code, first, second, null);
    }

    /**
     * Values are plain Object, so nothing checks that a code arrives with the types its receivers
     * cast to.
     */
    public EventMessage(int code, Object first, Object second, Object third) {
        this.code = code;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getCode() {
        return code;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }
}
