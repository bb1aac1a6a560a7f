package com.zalvono.dschat.data.model;

/**
 * A row of the comment list: a post, or a local row such as "view more".
 */
public interface Comment {
    /**
     * Tells the list which kind of row this is.
     */
    int viewType();
}
