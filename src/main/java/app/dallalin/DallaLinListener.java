/*
 * Callbacks a host implements to learn whether the test was cancelled or finished.
 */
package app.dallalin;

public interface DallaLinListener {
    void onTestCancelled();

    void onTestFinished();
}
