package com.brivanix.kuaiya.ws.component.activity.statusbar;

/**
 * Static switch read by StatusBarUtil on each coloring call.
 */
public class StatusBarConfig {

    /**
     * When set, status bar coloring is skipped.
     */
    static boolean disabled;
}
