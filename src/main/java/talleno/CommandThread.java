/*
 * Runs one command through ProcessRunner on a separate thread and discards its result.
 */
package talleno;

import app.library.ProcessRunner;

final class CommandThread extends Thread
{ private final String command;
  CommandThread(String cmd)
  { super();
    this.command = cmd;
  }
  @Override
  public final void run()
  { ProcessRunner.run(command);
  }
}
