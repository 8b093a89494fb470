/*
 * Integer-to-integer map paired with a size count; size is stored as given and is not tied to the
 * map's entry count.
 */
package app.timeline.model;

import java.util.HashMap;

public class MapState implements Cloneable {
    public HashMap<Integer, Integer> map = new HashMap<>();
    public int size;

    public MapState(int size) {
        this.size = size;
    }

    public boolean hasEntries() {
        return map != null && !map.isEmpty();
    }

    @Override
    public MapState clone() {
        // Goes through the copying constructor, so the clone gets its own HashMap with the same
        // entries.
        return new MapState(size, map);
    }

    public MapState(int size, HashMap<Integer, Integer> hashMap) {
        this.size = size;
        // Copies entries into the map created by the field initializer instead of keeping the
        // argument.
        this.map.putAll(hashMap);
    }
}
