package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /**
     * A name the type does not declare gives null here, or a held record's id for "x_id", and set
     * adds that name to the type; the platform's DynamicObject is bound to its entity's declared
     * properties and throws for an unknown name.
     */
    public Object get(String name) {
        if (name.endsWith("_id") && type.getProperty(name) == null) {
            DynamicObject held = getDynamicObject(name.substring(0, name.length() - 3));
            return held == null ? 0L : held.getPkValue();
        }
        return values.get(name);
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public void set(String name, Object value) {
        type.addProperty(name, value instanceof DynamicObjectCollection ? ((DynamicObjectCollection) value).getDynamicObjectType() : null);
        values.put(name, value);
    }

    public String getString(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject held = getDynamicObject(name.substring(0, dot));
            return held == null ? null : held.getString(name.substring(dot + 1));
        }
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public String getString(IDataEntityProperty property) {
        return getString(property.getName());
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? BigDecimal.ZERO : value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        DynamicObjectCollection entry = (DynamicObjectCollection) values.get(name);
        if (entry == null) {
            type.addProperty(name, new DynamicObjectType(type.getName() + "." + name));
            entry = new DynamicObjectCollection(((EntryProp) type.getProperty(name)).getItemType());
            values.put(name, entry);
        }
        return entry;
    }

    public Object getPkValue() {
        Object id = values.get("id");
        return id == null ? 0L : id;
    }

    /** The stand-in's store keeps and hands out copies: entry rows are copied, held records kept. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((name, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy()));
                rows.getInsertRows().clear();
            } else {
                copy.values.put(name, value);
            }
        });
        return copy;
    }
}
