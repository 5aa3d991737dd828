// Stand-in for the AppUpdater update-check library (not served here): why an update check failed.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /** The installed version could not be read from the package manager. */
    INSTALLED_VERSION_UNKNOWN,
    /** The latest published version could not be had (no network or store). */
    LATEST_VERSION_UNKNOWN
}
