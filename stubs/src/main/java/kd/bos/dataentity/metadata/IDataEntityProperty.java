package kd.bos.dataentity.metadata;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public interface IDataEntityProperty extends IMetadata {
}
