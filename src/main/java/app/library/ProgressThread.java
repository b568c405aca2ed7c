/*
 * Base for worker threads that expose a progress byte. LoadingWindow attaches itself through
 * setDialog and reads the value through getProgress.
 */
package app.library;

public abstract class ProgressThread extends Thread {
    protected byte progress;
    protected LoadingWindow dialog;

    public final byte getProgress() {
        return this.progress;
    }

    public final void setDialog(LoadingWindow dialog) {
        this.dialog = dialog;
    }

    public ProgressThread(String name) {
        super(name);
    }
}
