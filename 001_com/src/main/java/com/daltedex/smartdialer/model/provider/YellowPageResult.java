package com.daltedex.smartdialer.model.provider;

/**
 * A yellow-page shop found by the native engine: its id, name and number.
 */
public class YellowPageResult implements ISearchResult {
    public long id;
    public String main;
    public String alt;
    public int initialLetter;

    public long getId() {
        return id;
    }

    /** The shop's name. */
    public String getMain() {
        return main;
    }

    /** The shop's number. */
    public String getAlt() {
        return alt;
    }

    public int getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(int initialLetter) {
        this.initialLetter = initialLetter;
    }
}
