/*
 * A Gson-filled delivery district with its phone and work time. UpdateDataService finds it by id
 * and stores the found instance through SettingsDao.
 */
package com.norneno.data.dto.locations;

import com.norneno.data.dto.delivery.WorkTime;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A delivery district. The phone may be null or empty when the district has none.
 */
public class District implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("work_time")
    private WorkTime workTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public WorkTime getWorkTime() {
        return workTime;
    }
}
