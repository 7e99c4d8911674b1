package kd.bos.entity.validate;

import java.util.List;
import java.util.Map;

/** Stand-in for the platform's API (kd.bos): the stand-in's validators need no context, so it holds nothing. */
public class ValidateContext {
    public ValidateContext(List<Map<String, Object>> validationMeta, String entityNumber, String operateKey, Object operateOption) {
    }
}
