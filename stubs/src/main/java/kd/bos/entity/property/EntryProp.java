package kd.bos.entity.property;

import java.util.Collection;
import java.util.function.Predicate;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class EntryProp extends DynamicProperty {
    private final DynamicObjectType itemType;

    public EntryProp(String name, DynamicObjectType itemType) {
        super(name);
        this.itemType = itemType;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public String getDisplayName() {
        return getName();
    }

    /** Tells whether a value of this entry counts as empty: no rows. */
    public Predicate<Object> getValueComparator() {
        return value -> value == null || ((Collection<?>) value).isEmpty();
    }
}
