// Stand-in for the AppUpdater update-check library (not served here): why an update check failed.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    NETWORK_NOT_AVAILABLE,
    /** The installed version could not be read from the package manager. */
    INSTALLED_VERSION_UNKNOWN
}
