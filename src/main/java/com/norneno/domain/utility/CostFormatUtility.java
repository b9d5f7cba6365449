/*
 * Formats prices with a pattern read from shared preferences and cached in a lazily created
 * singleton; resetFormat drops the instance so the next getInstance reads the preferences again.
 */
package com.norneno.domain.utility;

import android.content.Context;

import com.norneno.data.SharedPrefUtil;

public class CostFormatUtility {

    private static final String KEY_CURRENCY = "c";
    private static final String KEY_COST = "p";

    private static CostFormatUtility instance;

    private static String integerStringFormat;
    private static String doubleStringFormat;

    private CostFormatUtility(Context context) {
        final String currency = SharedPrefUtil.getCurrency(context);
        final String costFormat = SharedPrefUtil.getCostFormat(context);
        // The cost key is replaced before the currency, so a currency text that contains that
        // letter is not turned into a format specifier; for example, pattern "p c" with currency
        // "EUR" becomes "%d EUR".
        integerStringFormat = costFormat.replace(KEY_COST, "%d").replace(KEY_CURRENCY, currency);
        doubleStringFormat = costFormat.replace(KEY_COST, "%.2f").replace(KEY_CURRENCY, currency);
    }

    public static CostFormatUtility getInstance(Context context) {
        if (instance == null) {
            instance = new CostFormatUtility(context);
        }
        return instance;
    }

    public static void resetFormat() {
        instance = null;
    }

    public String getNewFormatting(double cost) {
        // Whole values print without decimals: 12.0 uses the integer pattern, while 12.5 uses the
        // two-decimal one and gives "12.50" with the default locale's separator.
        return Math.floor(cost) == cost ? getFormattingString((int) cost) : getFormattingString(cost);
    }

    public String getFormattingString(int cost) {
        return String.format(integerStringFormat, cost);
    }

    public String getFormattingString(double cost) {
        return String.format(doubleStringFormat, cost);
    }

}
