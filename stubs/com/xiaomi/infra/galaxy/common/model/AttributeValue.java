// Stands in for the Galaxy cloud table SDK's cell value: a string.
package com.xiaomi.infra.galaxy.common.model;

public class AttributeValue {
    private final String value;

    public AttributeValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
