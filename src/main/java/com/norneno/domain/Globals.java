/*
 * Application subclass that owns a single Basket for the life of the process and sets up global
 * services on start. onCreate sets up crash reporting first, then the default font, then the image
 * loader. It then runs the version migration check and finally turns pre-order mode off. Because
 * Fabric is set up before the other steps, crash reporting is already in place while they run.
 * Pre-order mode is reset on every process start, so it never carries over into a new launch.
 */
package com.norneno.domain;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.norneno.R;
import com.norneno.data.SettingsPrefs;
import com.norneno.data.SharedPrefUtil;
import com.norneno.domain.managers.BuggyAndroidManager;
import com.norneno.domain.managers.ChangeVersionAppManager;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.domain.utility.DomainUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class Globals extends Application {

    /**
     * Created with the Application and shared through getBasket; nothing here persists it, so its
     * contents last only as long as the process.
     */
    private Basket basket = new Basket();

    public Basket getBasket() {
        return basket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initFabric();
        initCalligraphy();
        initUniversalImageLoader();
        checkMigrate();
        SettingsPrefs.setIsPreOrderMode(this, false);
    }

    private void initFabric() {
        Fabric.Builder builder = new Fabric.Builder(this);
        builder.kits(new Crashlytics());

        // Only the demo package keeps its own identifier. Every other build reports as
        // com.norneno.application.
        if (!getPackageName().equals("com.norneno.test.demo")) {
            builder.appIdentifier("com.norneno.application");
        } else {
            builder.appIdentifier("com.norneno.test.demo");
        }

        Fabric.with(builder.build());
        // App name and user id are attached to crash reports only after Fabric.with has run.
        CrashlyticsManager.setAppName(getResources().getString(R.string.app_name));

        int userId = SharedPrefUtil.getUserId(this);
        // A stored id of 0 is treated as no signed-in user and reported as "Unknown".
        if (userId == 0) {
            CrashlyticsManager.setUserId("Unknown");
        } else {
            CrashlyticsManager.setUserId(String.valueOf(userId));
        }
    }

    private void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    private void initUniversalImageLoader() {
        // Create global configuration and initialize ImageLoader with this config
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .memoryCache(new UsingFreqLimitedMemoryCache((int) Runtime.getRuntime().maxMemory() / 5))
                .diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(this)))
                .build();

        ImageLoader.getInstance().init(configuration);
    }

    private void checkMigrate() {
        final int currentVersionApp = DomainUtils.getCurrentAppVersionCode(this);
        final int oldVersionApp = SharedPrefUtil.getSavedAppVersion(this);

        // Migration needs both a version change and a device flagged by BuggyAndroidManager. On
        // other devices the saved version is not updated, so the comparison repeats on each
        // launch, but it does nothing.
        if (currentVersionApp != oldVersionApp) {
            if (BuggyAndroidManager.isBuggyAndroid(this)) {
                ChangeVersionAppManager appManager = new ChangeVersionAppManager(this);
                // Runs before the saved version is updated. If run throws, the old version stays
                // stored and the migration is tried again on the next launch.
                appManager.run(oldVersionApp);
                SharedPrefUtil.updateVersionApp(this, currentVersionApp);
            }
        }
    }

}
