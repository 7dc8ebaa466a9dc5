/*
 * Runs shell commands through sh or su and finds processes by their command line in /proc.
 * runCommand feeds all commands to one shell's input and then streams the merged output to a
 * listener, either on the calling thread or on a new one. findProcessId scans the numeric /proc
 * entries and returns the first whose command line contains the text.
 */
package com.midavia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;

/**
 * Runs shell commands for the encoder and finds the processes it left running.
 */
public class ProcessUtils {

	/**
	 * Receives what a command prints, a buffer at a time.
	 */
	public interface ProcessOutputListener {
		void onOutput(char[] output);
	}

	/**
	 * Runs the commands one after another in a shell (su when asRoot) and hands what they print
	 * to the listener. With waitFor it returns the shell's exit code once it has ended, otherwise
	 * -1 at once while the output is read on another thread.
	 */
	public static int runCommand(String[] commands, final ProcessOutputListener listener, boolean asRoot, boolean waitFor)
			throws IOException, InterruptedException {
		// Merging stderr into stdout means the listener sees errors and normal output in one
		// stream, in the order the shell wrote them.
		Process shell = new ProcessBuilder(asRoot ? "su" : "sh").redirectErrorStream(true).start();
		Writer in = new OutputStreamWriter(shell.getOutputStream());
		for (String command : commands)
			in.write(command + "\n");
		// The trailing exit and the closed input end the shell after the last command, so the
		// reader reaches end of stream.
		in.write("exit\n");
		in.close();

		final Reader out = new InputStreamReader(shell.getInputStream());
		Runnable reader = new Runnable() {
			public void run() {
				char[] buffer = new char[1024];
				int count;
				try {
					// Each call gets a new array of exactly count chars, so reusing buffer does
					// not change what the listener already holds.
					while ((count = out.read(buffer)) != -1)
						listener.onOutput(Arrays.copyOf(buffer, count));
					out.close();
				} catch (IOException e) {
				}
			}
		};
		if (!waitFor) {
			new Thread(reader).start();
			return -1;
		}
		// The output is read to its end before waiting, which drains the pipe so a shell that
		// prints a lot is not left blocked on a full pipe.
		reader.run();
		return shell.waitFor();
	}

	/**
	 * The id of a running process whose command line holds command, or -1 when none does.
	 */
	public static int findProcessId(String command) {
		// listFiles gives null when /proc cannot be listed, which is reported as no match.
		File[] entries = new File("/proc").listFiles();
		if (entries == null)
			return -1;
		for (File entry : entries) {
			// Only entries named by digits are processes; their names are the ids.
			if (!entry.getName().matches("[0-9]+"))
				continue;
			try {
				FileInputStream cmdline = new FileInputStream(new File(entry, "cmdline"));
				byte[] buffer = new byte[4096];
				// Reads at most 4096 bytes, so text past that point of a long command line is not
				// searched. An empty command line, count 0, never matches.
				int count = cmdline.read(buffer);
				cmdline.close();
				// the arguments are separated by NUL bytes
				if (count > 0 && new String(buffer, 0, count).replace('\0', ' ').contains(command))
					return Integer.parseInt(entry.getName());
			} catch (IOException e) {
				// the process has ended meanwhile
			}
		}
		return -1;
	}
}
