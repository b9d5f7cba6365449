/*
 * Reports this device's push token to the backend for the selected branch, and records what was
 * last sent. run decides whether a send is needed, updateToken chooses which token to send, and
 * sendToken calls the controller and blocks the calling thread until a callback arrives. After a
 * successful response, the token, branch and app version are saved in this class's own preferences
 * file. The returned client id is also stored as the user id. Later runs compare against these
 * saved values.
 */
package com.norneno.domain.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.ws.response.SendStaticResponse;
import com.norneno.domain.background.ILoadListener;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.domain.utility.DomainUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class StatisticManager extends BaseManager {
    private static final String DEFAULT_PUSH_TOKEN = "";
    private static final String APP_VERSION = "app_version";
    private static final String REG_ID = "registration_id";
    private static final String BRANCH_REG_ID = "city_id";

    /**
     * Private preferences file named "StatisticManager", holding the token, branch and app version
     * from the last successful send.
     */
    private SharedPreferences preferences;
    private Context context;
    private NorneNoController norneNoController;

    public StatisticManager(Context context, NorneNoController norneNoController) {
        this.context = context;
        this.norneNoController = norneNoController;
        preferences = getGCMPreferences(context);
    }

    public void run(int branchId, boolean isForce) {
        // On devices BuggyAndroidManager flags, nothing is checked or sent.
        if (!BuggyAndroidManager.isBuggyAndroid(context)) {
            String oldPushToken = preferences.getString(REG_ID, null);
            // A null stored token means no send has succeeded yet, so one is always attempted.
            boolean isUpdateToken = isForce || isChangedData(branchId) || oldPushToken == null;
            if (isUpdateToken)
                updateToken(branchId, oldPushToken);
        }
    }

    /**
     * Three cases. Without Google Play services, DEFAULT_PUSH_TOKEN is sent. With them, a fresh
     * token is fetched when none is stored or the app version changed. Otherwise the stored token
     * is resent.
     */
    private void updateToken(int branchId, String oldPushToken) {
        if (!isExistsGooglePlayServices())
            sendToken(DEFAULT_PUSH_TOKEN, branchId);
        else if (oldPushToken == null || isChangeAppVersion())
            registrationPushToken(branchId);
        else
            sendToken(oldPushToken, branchId);
    }

    private boolean isChangedData(int branchId) {
        // Defaults to -1 when never saved, so the first run compares as a new branch.
        int oldBranchId = preferences.getInt(BRANCH_REG_ID, -1);
        int userId = SharedPrefUtil.getUserId(context);
        boolean isNewBranch = oldBranchId != branchId;
        // A user id of 0 counts as a new user; a successful send then stores the client id from
        // the response.
        boolean isNewUser = userId == 0;
        return isNewBranch || isNewUser;
    }

    private boolean isExistsGooglePlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    private boolean isChangeAppVersion() {
        // The stored version defaults to 0, so a missing value differs from any nonzero current
        // version code.
        int appVersion = preferences.getInt(APP_VERSION, 0);
        int currentVersion = DomainUtils.getCurrentAppVersionCode(context);
        return appVersion != currentVersion;
    }

    private void registrationPushToken(int branchId) {
        try {
            InstanceID instanceID = InstanceID.getInstance(context);
            String pushToken = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM");
            sendToken(pushToken, branchId);

        } catch (IOException | SecurityException e) {
            CrashlyticsManager.logThrowable(e);
            sendToken(DEFAULT_PUSH_TOKEN, branchId);
        }
    }

    private void sendToken(final String pushToken, final int branchId) {
        // Count of one: either callback counts down, so await returns after success or failure
        // alike.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        norneNoController.sendStatistic(pushToken, new ILoadListener<SendStaticResponse>() {
            @Override
            public void onFailure(Exception exception) {
                CrashlyticsManager.logThrowable(exception);
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(SendStaticResponse answer) {

                // Only a successful answer updates the saved state; failures leave it unchanged,
                // so the next run retries.
                if (answer.isSuccess()) {
                    saveInfo(pushToken, branchId);
                    SharedPrefUtil.saveUserId(context, answer.getClientId());
                }

                countDownLatch.countDown();
            }
        });
        // Block until the statistic request has finished
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }

    /**
     * Storing the current version code here makes isChangeAppVersion false on later runs until the
     * app updates.
     */
    private void saveInfo(String regId, int branchId) {
        preferences.edit()
                .putString(REG_ID, regId)
                .putInt(BRANCH_REG_ID, branchId)
                .putInt(APP_VERSION, DomainUtils.getCurrentAppVersionCode(context))
                .apply();
    }

    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("StatisticManager", Context.MODE_PRIVATE);
    }
}
