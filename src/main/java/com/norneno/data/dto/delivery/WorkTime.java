/*
 * isWorking converts both texts and the given time to minutes since midnight, then picks one of
 * three comparisons.
 */
package com.norneno.data.dto.delivery;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Opening hours of a district as "HH:mm" texts. An end before the start means the shop stays open
 * past midnight, e.g. "18:00"-"02:00". Equal times mean open round the clock.
 */
public class WorkTime implements Serializable {
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;

    /**
     * The start minute is inside the hours and the end minute is not. Null or malformed texts
     * throw.
     */
    public boolean isWorking(Calendar time) {
        int startMinutes = toMinutes(start);
        int endMinutes = toMinutes(end);
        // Seconds are ignored, so 14:59:59 counts as minute 899.
        int minutes = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        if (startMinutes == endMinutes) {
            return true;
        } else if (startMinutes < endMinutes) {
            return minutes >= startMinutes && minutes < endMinutes;
        } else {
            // Overnight case: with 18:00-02:00 the bounds are 1080 and 120. Minute 1439 (23:59)
            // and minute 60 (01:00) are inside, while 120 (02:00) is not.
            return minutes >= startMinutes || minutes < endMinutes;
        }
    }

    private static int toMinutes(String hoursMinutes) {
        String[] parts = hoursMinutes.split(":");
        // Only the first two parts are read, so "09:30:15" gives 570. trim allows spaces around
        // the numbers.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
