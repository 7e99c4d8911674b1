package kd.bos.entity.plugin;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class PreparePropertysEventArgs {
}
