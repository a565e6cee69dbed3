package com.jalbeza.app.cross_stitch;

import java.util.List;

public abstract class SingleItemLists {

    /**
     * Creates an immutable list containing a single item.
     * @return Immutable list containing one item.
     */
    @SuppressWarnings("unchecked")
    public static<TItem> List<TItem> of(TItem element1) {
        // A null element throws NullPointerException through fromArray's check.
        return ImmutableLists.fromArray((TItem[]) new Object[]{element1});
    }
}
