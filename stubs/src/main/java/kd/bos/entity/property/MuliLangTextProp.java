package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class MuliLangTextProp extends DynamicProperty {
    public MuliLangTextProp(String name) {
        super(name);
    }
}
