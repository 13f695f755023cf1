// Small replacement of the anti-emulator library, which no registry serves. See README "Stand-ins".
package diff.strazzere.anti.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Small replacement for the anti-emulator library (not served by Maven Central): "1" when the build
 * properties name an emulator image, else "0".
 */
public class FindEmulator {

    public static String isEmulator(Context context) {
        String all = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.HARDWARE).toLowerCase();
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || all.contains("emulator")
                || all.contains("goldfish") || all.contains("ranchu") || all.contains("sdk_gphone")
                || all.contains("vbox86");
        return emulator ? "1" : "0";
    }
}
