package com.melviria.singleplayerhub;

/**
 * Enum used to hold all dispatch events native side.
 * 
 */
public enum EventConstants {
    /**
     * Each constant holds the DOM event name fired on window, which toString returns.
     */
    ON_BACKPRESSED("onBackPressed");

    private final String mEventName;

    EventConstants(String mEventName) {
        this.mEventName = mEventName;
    }

    @Override
    public String toString() {
        return mEventName;
    }
}
