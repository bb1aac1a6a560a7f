/*
 * Value object for a response that carries a name and a list of category strings; reads of the
 * categories hand back a copy, so callers cannot change the stored list.
 */
package com.zalvono.sylib.syapi.sns.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnsPairInfoResponseVo extends SnsResponseVo {
    private String name;
    private List<String> categories;

    public String getName() {
        return name;
    }

    /**
     * A null list counts as empty, the same as a list with no entries.
     */
    public boolean isEmpty() {
        if (categories != null) {
            return categories.isEmpty();
        } else {
            return true;
        }
    }

    public List<String> getCategories() {
        if (categories != null) {
            return new ArrayList<>(categories);
        } else {
            // Shared immutable empty list, so adding to the result throws.
            return Collections.emptyList();
        }
    }

}
