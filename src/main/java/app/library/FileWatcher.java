/*
 * Polls one file's modification time on its own thread and reports to a subclass through
 * callbacks. run calls onStart, then loops while shouldContinue returns true. Each pass compares
 * the current time stamp with the last one seen, using -1 when the path is not a regular file, and
 * sleeps between polls. onStop is called once after the loop ends.
 */
package app.library;

import java.io.File;

public abstract class FileWatcher extends Thread
{
	// constants
	private final byte version;
	private final File watchedFile;
	/**
	 * Milliseconds between polls; speedUp replaces the initial 10 with 200, and the loop picks up
	 * the new value on its next sleep.
	 */
	private int pollInterval = 10;

	// modifiers
	public final void speedUp()
	{
		pollInterval = 200;
	}

	public FileWatcher (File projectFile)
	{
		watchedFile = projectFile;
		version = 1;
	}

	@Override
	public void run()
	{
		onStart();

		// find last modification time
		long lastSaved = -1;
		long actualSaved = -1;
		lastSaved = (watchedFile.isFile())
			? watchedFile.lastModified()
			: -1;

		while (shouldContinue())
		{
			actualSaved = (watchedFile.isFile())
				? watchedFile.lastModified()
				: -1;
			if (actualSaved != lastSaved)
			{
				// A time stamp before and after means a change; -1 before and, say, 5000 now means
				// onFileAppeared. A file going from a time stamp to -1 passes no test, so only
				// lastSaved is updated.
				if (lastSaved >= 0 && actualSaved >= 0)
					onFileChanged (watchedFile);
				else if (lastSaved < 0 && actualSaved >= 0)
					onFileAppeared (watchedFile);
				else if (lastSaved < 0 || actualSaved >= 0) // a vanished file is ignored
					System.err.println ("weird values, should not happen: lastSaved=" + lastSaved + " ,  actualSaved=" + actualSaved);
				lastSaved = actualSaved;
			}
			try
			{
				// An interrupt is printed and the loop goes on; only shouldContinue ends it.
				sleep (pollInterval);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		onStop();
	}
	protected abstract boolean shouldContinue();

	// to be implemented
	protected abstract void onFileAppeared (File f);
	protected abstract void onFileChanged (File f);

	// override if needed additional tasks on event
	protected void onStart() { }
	protected void onStop() { }
}
