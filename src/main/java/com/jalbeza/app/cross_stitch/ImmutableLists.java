package com.jalbeza.app.cross_stitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableLists {

    /**
     * Creates an immutable list from arguments list.
     * Arguments list can be empty or contain one or more
     * items.
     * @param tvals Items set to be used to create immutable
     *              list instance.
     * @return Immutable list related with arguments list.
     * @param <TVal> Item type.
     */
    public static<TVal> List<TVal> fromArray(TVal[] tvals) {
        // The list is presized and copied, so later changes to the array do not show in it.
        ArrayList<TVal> list = new ArrayList<>(
                tvals.length);

        for (TVal item : tvals) {
            // Any null item throws NullPointerException. An empty array gives an empty list.
            Objects.requireNonNull(item);
            list.add(item);
        }

        // Calls that try to modify the returned list throw UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }
}
