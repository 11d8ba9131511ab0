// Stands in for the Galaxy cloud table SDK's scan result: code 1 (success) and no records.
package com.xiaomi.infra.galaxy.common.model;

import java.util.ArrayList;
import java.util.List;

public class ScanResult {
    private final List<Record> items = new ArrayList<Record>();

    public int getCode() {
        return 1;
    }

    public List<Record> getItems() {
        return items;
    }
}
