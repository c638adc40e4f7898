// Stand-in for libaction (com.toptechs.libaction.action.Valid): a condition the action waits for.
package com.toptechs.libaction.action;

public interface Valid {
    /** @return true when the condition holds */
    boolean check();

    /** Starts making the condition hold (e.g. opens the login screen). */
    void doValid();
}
