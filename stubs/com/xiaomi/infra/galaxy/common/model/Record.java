// Stands in for the Galaxy cloud table SDK's row: key columns and attribute columns.
package com.xiaomi.infra.galaxy.common.model;

import java.util.HashMap;
import java.util.Map;

public class Record {
    private final Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
    private final Map<String, AttributeValue> attributes = new HashMap<String, AttributeValue>();

    public Map<String, AttributeValue> getKey() {
        return key;
    }

    public Map<String, AttributeValue> getAttributes() {
        return attributes;
    }
}
