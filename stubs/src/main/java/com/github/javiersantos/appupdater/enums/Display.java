// Stand-in for the AppUpdater update-check library (not served here): how an available update is shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
