// Stand-in for the AppUpdater update-check library (not served here): the store is not asked; the
// latest published version is read from the system property "appupdater.latestVersion" (with none
// set, the installed version) and compared with the installed versionName; a value that is no
// dotted number (e.g. "offline") makes the check fail. The listener hears the answer on the main
// thread, posted after start() returns.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {

    public static final String LATEST_VERSION_PROPERTY = "appupdater.latestVersion";

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private UpdateListener updateListener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.updateListener = listener;
        return this;
    }

    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public void start() {
        final UpdateListener listener = updateListener;
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            fail(listener, AppUpdaterError.INSTALLED_VERSION_UNKNOWN);
            return;
        }
        final String latest = System.getProperty(LATEST_VERSION_PROPERTY, installed);
        if (!latest.matches("\\d+(\\.\\d+)*")) {
            fail(listener, AppUpdaterError.LATEST_VERSION_UNKNOWN);
            return;
        }
        final boolean newer = compareVersions(latest, installed) > 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onSuccess(new Update(latest), newer);
            }
        });
    }

    private static void fail(final UpdateListener listener, final AppUpdaterError error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailed(error);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Compares dotted numeric versions ("1.10" > "1.9"; missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(i < pa.length ? Integer.parseInt(pa[i]) : 0, i < pb.length ? Integer.parseInt(pb[i]) : 0);
            if (c != 0)
                return c;
        }
        return 0;
    }
}
