/*
 * Runs one command line through su -c and returns its exit status and standard output as a
 * CommandResult; callers check success() before relying on stdout.
 */
package com.melvolia.cpuboost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs shell commands as root through the su found on the PATH.
 */
public class ShellCommand {

	public SH su = new SH();

	public static class SH {
		/**
		 * Runs cmd in a new shell process and waits for it to end.
		 */
		public CommandResult runWaitFor(String cmd) {
			StringBuilder stdout = new StringBuilder();
			try {
				// The array form hands cmd to su as a single argument, so exec does not split it
				// on spaces.
				Process process = Runtime.getRuntime().exec(
						new String[] { "su", "-c", cmd });
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				// Lines are joined with a newline only between them, so output "a\nb\n" becomes
				// "a\nb".
				String line, separator = "";
				while ((line = reader.readLine()) != null) {
					stdout.append(separator).append(line);
					separator = "\n";
				}
				return new CommandResult(process.waitFor(), stdout.toString());
			} catch (IOException e) {
				// A failed start or an interrupted wait gives exit value -1, so success() is false
				// while any output already read is kept.
				return new CommandResult(-1, stdout.toString());
			} catch (InterruptedException e) {
				return new CommandResult(-1, stdout.toString());
			}
		}
	}

	public static class CommandResult {
		/** What the command printed, without its last line end. */
		public final String stdout;
		private final int exit_value;

		CommandResult(int exit_value, String stdout) {
			this.exit_value = exit_value;
			this.stdout = stdout;
		}

		public boolean success() {
			return exit_value == 0;
		}
	}
}
