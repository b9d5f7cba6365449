/*
 * Stores a district, delivery info and regional settings as JSON strings in a key-value table, one
 * row per fixed key. Each save method turns its object into JSON with a shared Gson instance and
 * upserts the row, and each getter reads the row back and parses it. SQL errors are logged through
 * CrashlyticsManager instead of thrown, so callers never see a failure from save, load or clear.
 */
package com.norneno.data.db.dao;

import com.norneno.data.db.dto.SettingsDto;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.locations.District;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.domain.managers.CrashlyticsManager;
import com.google.gson.Gson;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SettingsDao extends BaseDaoImpl<SettingsDto, String> {

    /**
     * Primary keys of the rows; saving the same kind again replaces its earlier row.
     */
    private static final String KEY_DISTRICT = "District";
    private static final String KEY_DELIVERY_INFO = "DeliveryInfo";
    private static final String KEY_REGIONAL_SETTINGS = "RegionalSettings";

    private Gson gsonInstance = NetworkUtility.getDefaultGson();

    public SettingsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, SettingsDto.class);
    }

    public void saveDistrict(District dto) {
        // Gson turns a null object into the text "null", which getDistrict later parses back to
        // null.
        String data = gsonInstance.toJson(dto);
        saveValue(KEY_DISTRICT, data);
    }

    public District getDistrict() {
        String json = loadValue(KEY_DISTRICT);
        return json == null ? null : gsonInstance.fromJson(json, District.class);
    }

    public void saveDeliveryInfo(DeliveryInfo dto) {
        String data = gsonInstance.toJson(dto);
        saveValue(KEY_DELIVERY_INFO, data);
    }

    public DeliveryInfo getDeliveryInfo() {
        String json = loadValue(KEY_DELIVERY_INFO);
        return json == null ? null : gsonInstance.fromJson(json, DeliveryInfo.class);
    }

    public void saveRegionalSettings(RegionalSettings dto) {
        String data = gsonInstance.toJson(dto);
        saveValue(KEY_REGIONAL_SETTINGS, data);
    }

    public RegionalSettings getRegionalSettings() {
        String json = loadValue(KEY_REGIONAL_SETTINGS);
        return json == null ? null : gsonInstance.fromJson(json, RegionalSettings.class);
    }

    /**
     * Looks the row up by primary key; a missing row and an SQLException both give null, so
     * callers can't tell them apart.
     */
    private String loadValue(String key) {
        String result = null;
        try {
            SettingsDto dto = queryForId(key);
            if (dto != null) {
                result = dto.getValue();
            }
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
        return result;
    }

    /**
     * A new row object is built each time and createOrUpdate upserts it by key, so the table keeps
     * one row per key.
     */
    private void saveValue(String key, String data) {
        try {
            SettingsDto settingsDto = new SettingsDto();
            settingsDto.setKey(key);
            settingsDto.setValue(data);
            createOrUpdate(settingsDto);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }

    /**
     * Deletes every row, so all three getters return null until something is saved again.
     */
    public void clear() {
        try {
            TableUtils.clearTable(getConnectionSource(), SettingsDto.class);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }

}
