// Stands in for the Galaxy cloud table SDK's scan request: table name and wanted columns.
package com.xiaomi.infra.galaxy.common.model;

import java.util.ArrayList;
import java.util.List;

public class ScanRequest {
    private String tableName;
    private final List<String> attributes = new ArrayList<String>();

    public ScanRequest withTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public void addAttribute(String name) {
        attributes.add(name);
    }
}
