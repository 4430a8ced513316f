package com.tapstream.sdk;

/**
 * Stand-in for the Tapstream attribution SDK's event (an outside service). Only the members the
 * app calls.
 */
public class Event {

    private final String name;
    private final boolean oneTimeOnly;

    public Event(String name, boolean oneTimeOnly) {
        this.name = name;
        this.oneTimeOnly = oneTimeOnly;
    }

    public String getName() {
        return name;
    }

    public boolean isOneTimeOnly() {
        return oneTimeOnly;
    }
}
