/*
 * Receives a result as an integer id together with a message string.
 */
package app.io.filter;

public interface ResultCallback {
    void onResult(int id, String message);
}
