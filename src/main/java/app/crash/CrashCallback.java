/*
 * Hook the crash handler runs before it restarts or kills the process.
 */
package app.crash;

public interface CrashCallback {
    void onCrash();
}
