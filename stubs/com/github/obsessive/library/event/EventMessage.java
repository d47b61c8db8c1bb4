package com.github.obsessive.library.event;

/**
 * Stand-in for the obsessive base library's event (EventCenter): the object handed to the screens'
 * onBaseEvent / onPreInit hooks. Nothing in the app posts one, so it carries only a code and data.
 */
public class EventMessage {

    private final int code;
    private final Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
