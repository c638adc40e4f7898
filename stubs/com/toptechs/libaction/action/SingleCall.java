// Stand-in for libaction (com.toptechs.libaction.action.SingleCall): runs one action once all
// its conditions hold.
package com.toptechs.libaction.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one pending action and its conditions. {@link #doCall()} starts the first condition that
 * does not hold yet; when all hold it runs the action and forgets it.
 */
public class SingleCall {

    private static final SingleCall INSTANCE = new SingleCall();

    private Action action;
    private final List<Valid> valids = new ArrayList<>();

    public static SingleCall getInstance() {
        return INSTANCE;
    }

    /** Sets the pending action, dropping any earlier one and its conditions. */
    public SingleCall addAction(Action action) {
        this.action = action;
        valids.clear();
        return this;
    }

    public SingleCall addValid(Valid valid) {
        if (valid != null) {
            valids.add(valid);
        }
        return this;
    }

    public void doCall() {
        if (action == null) {
            return;
        }
        for (Valid valid : valids) {
            if (!valid.check()) {
                valid.doValid();
                return;
            }
        }
        Action pending = action;
        action = null;
        valids.clear();
        pending.call();
    }
}
