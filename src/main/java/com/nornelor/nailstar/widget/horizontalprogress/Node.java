package com.nornelor.nailstar.widget.horizontalprogress;

/**
 * One step of a horizontal progress line.
 */
public class Node {

    public String nodeName;

    /**
     * 1 marks the current step, 0 any other.
     */
    public int nodeStatus;
}
