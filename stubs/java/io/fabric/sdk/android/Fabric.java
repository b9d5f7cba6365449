// Plain stand-in for the crash-reporting library, which cannot be had here. It writes what it is
// given to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    private static final String TAG = "Fabric";

    private final Kit[] kits;
    private final String appIdentifier;

    private Fabric(Kit[] kits, String appIdentifier) {
        this.kits = kits;
        this.appIdentifier = appIdentifier;
    }

    /**
     * Only logs; the real Fabric.with initializes each kit, which this stub never does.
     */
    public static Fabric with(Fabric fabric) {
        Log.i(TAG, "with " + fabric.appIdentifier + " kits " + Arrays.toString(fabric.kits));
        return fabric;
    }

    public static class Builder {

        private Kit[] kits = new Kit[0];
        private String appIdentifier;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, appIdentifier);
        }
    }
}
