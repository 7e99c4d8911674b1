package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.EntryProp;

/** Stand-in for the platform's API (kd.bos): a schema-less type that gains a property when a record first gets a value under its name. */
public class DynamicObjectType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    /** An entry property when itemType is given, else a plain one; a known name is kept as it is. */
    public void addProperty(String name, DynamicObjectType itemType) {
        if (properties.get(name) == null) {
            properties.add(itemType == null ? new DynamicProperty(name) : new EntryProp(name, itemType));
        }
    }
}
