// Stand-in for libaction (com.toptechs.libaction.action.Action): the deferred action.
package com.toptechs.libaction.action;

public interface Action {
    void call();
}
