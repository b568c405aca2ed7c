/*
 * Builds a LicenseLoader on its own thread and stores it in AppState.licenseLoader once it is
 * built.
 */
package app.library;

public final class StateInitThread extends Thread {
    @Override
    public final void run() {
        AppState.licenseLoader = new LicenseLoader();
    }
}
