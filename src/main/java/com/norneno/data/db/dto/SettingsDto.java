/*
 * Maps one row of the settings table, where the key column is the primary key and the value column
 * holds long text. The key can be set but has no getter.
 */
package com.norneno.data.db.dto;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored setting: a fixed key and the setting serialized to JSON.
 */
@DatabaseTable(tableName = "settings")
public class SettingsDto {

    @DatabaseField(id = true, columnName = "key")
    private String key;
    @DatabaseField(columnName = "value", dataType = DataType.LONG_STRING)
    private String value;

    public SettingsDto() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
