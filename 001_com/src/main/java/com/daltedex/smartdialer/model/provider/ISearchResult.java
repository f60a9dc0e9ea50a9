package com.daltedex.smartdialer.model.provider;

/**
 * One hit of a yellow-page search.
 */
public interface ISearchResult {
    public long getId();

    public String getAlt();

    public int getInitialLetter();
}
