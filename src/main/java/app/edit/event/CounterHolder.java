/*
 * Wraps a single int count, initialised from the constructor argument.
 */
package app.edit.event;

import java.util.HashMap;

public class CounterHolder {
    public int count = 0;

    public CounterHolder(int i) {
        new HashMap<>();
        count = i;
    }
}
