// Stand-in for Spruce (com.willowtreeapps.spruce.sort.SortFunction): when each child starts.
package com.willowtreeapps.spruce.sort;

public interface SortFunction {
    /** @return the start delay in ms of the child at {@code index} */
    long getDelay(int index);
}
