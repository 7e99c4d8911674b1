package kd.bos.entity.operate.interaction;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class InteractionContext {
    private final Map<String, String> custShowParameter = new HashMap<>();

    public Map<String, String> getCustShowParameter() {
        return custShowParameter;
    }
}
