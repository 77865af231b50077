package com.myproject.paintcore.events;

/**
 * Asks the library to show one of its tabs; pageNameKey is "Featured" or "Daily".
 */
public class LibraryTabChangeEvent {
    public String pageNameKey;

    public LibraryTabChangeEvent(String pageNameKey) {
        this.pageNameKey = pageNameKey;
    }
}
