// Stand-in for the iphonelibrary's debug logger, which can't be had: appends timestamped lines to
// debug.log in the folder it is given.
package iphonelibrary;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Debugger {
	private String logPath;

	public Debugger(String folder) {
		logPath = folder + "debug.log";
	}

	//Append a timestamped line to the log; a log that can't be written is skipped
	public synchronized void Add(String line) {
		try (FileWriter writer = new FileWriter(logPath, true)) {
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + System.lineSeparator());
		}
		catch(IOException e) {}
	}
}
