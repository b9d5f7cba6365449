/*
 * Lazily caches regional settings, delivery info and work time for subclasses, all read through
 * DataBaseHelper's settings DAO. Each getInstance method loads its value on the first call and
 * reuses it for the life of that manager instance. A null result is not kept, so the next call
 * reads the database again. Work time is taken from the stored district and is null when no
 * district is stored.
 */
package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.delivery.WorkTime;
import com.norneno.data.dto.locations.District;
import com.norneno.data.dto.settings.RegionalSettings;

abstract class BaseManager {

    private RegionalSettings regionalSettings;
    private DeliveryInfo deliveryInfo;
    private WorkTime workTime;

    RegionalSettings getInstanceRegionalSettings(Context context) {
        // Cached per manager object, not shared: each new subclass instance reads the database
        // again.
        if (regionalSettings == null) regionalSettings = getRegionalSettings(context);
        return regionalSettings;
    }

    DeliveryInfo getInstanceDeliveryInfo(Context context) {
        if (deliveryInfo == null) deliveryInfo = getDeliveryInfo(context);
        return deliveryInfo;
    }

    WorkTime getInstanceWorkTime(Context context) {
        if (workTime == null) workTime = getWorkTime(context);
        return workTime;
    }

    private RegionalSettings getRegionalSettings(Context context) {
        return DataBaseHelper.getInstance(context).getSettingsDao().getRegionalSettings();
    }

    private DeliveryInfo getDeliveryInfo(Context context) {
        return DataBaseHelper.getInstance(context).getSettingsDao().getDeliveryInfo();
    }

    private WorkTime getWorkTime(Context context) {
        District district = DataBaseHelper.getInstance(context).getSettingsDao().getDistrict();
        // No stored district means no work time, and that null is returned to the caller instead
        // of being cached.
        return district == null ? null : district.getWorkTime();
    }
}
