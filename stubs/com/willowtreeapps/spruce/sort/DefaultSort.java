// Stand-in for Spruce (com.willowtreeapps.spruce.sort.DefaultSort): children start one after
// another, in order, a fixed time apart.
package com.willowtreeapps.spruce.sort;

public class DefaultSort implements SortFunction {

    private final long interObjectDelay;

    public DefaultSort(long interObjectDelay) {
        this.interObjectDelay = interObjectDelay;
    }

    @Override
    public long getDelay(int index) {
        return index * interObjectDelay;
    }
}
