package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static MainEntityType getDataEntityType(String name) {
        return TYPES.computeIfAbsent(name, MainEntityType::new);
    }
}
