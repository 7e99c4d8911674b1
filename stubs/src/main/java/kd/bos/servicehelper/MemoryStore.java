package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's database: one map from id to record per entity name, and the
 * forms that MetadataDao knows. Not part of the platform's API.
 */
public class MemoryStore {
    private static Map<String, TreeMap<Long, DynamicObject>> tables = new HashMap<>();
    private static Map<String, List<String>> forms = new HashMap<>();
    private static long lastId;

    public static long nextId() {
        return ++lastId;
    }

    public static TreeMap<Long, DynamicObject> table(String entityName) {
        return tables.computeIfAbsent(entityName, name -> new TreeMap<>());
    }

    public static Map<String, TreeMap<Long, DynamicObject>> tables() {
        return tables;
    }

    public static Map<String, List<String>> forms() {
        return forms;
    }

    public static List<DynamicObject> find(String entityName, QFilter[] filters) {
        return table(entityName).values().stream().filter(record -> QFilter.matchAll(filters, record)).collect(Collectors.toList());
    }

    /** What restore puts back: the stored records are never changed in place, so the maps are copied alone. */
    public static Object[] snapshot() {
        Map<String, TreeMap<Long, DynamicObject>> tablesCopy = new HashMap<>();
        tables.forEach((name, table) -> tablesCopy.put(name, new TreeMap<>(table)));
        return new Object[]{tablesCopy, new HashMap<>(forms)};
    }

    @SuppressWarnings("unchecked")
    public static void restore(Object[] snapshot) {
        tables = (Map<String, TreeMap<Long, DynamicObject>>) snapshot[0];
        forms = (Map<String, List<String>>) snapshot[1];
    }

    /** Empties the store and the forms; for tests. */
    public static void clear() {
        tables = new HashMap<>();
        forms = new HashMap<>();
    }
}
