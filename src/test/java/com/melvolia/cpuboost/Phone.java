/*
 * Clears, blocks and reads the cpufreq files under target/cpufreq that the tests check the app's
 * writes against.
 */
package com.melvolia.cpuboost;

import java.io.File;
import java.nio.file.Files;

/** cpu0's cpufreq folder of the stand-in phone (stubs/su), reseeded for each test. */
class Phone {
	static final File CPUFREQ = new File("target/cpufreq");

	static void reset() throws Exception {
		File[] files = CPUFREQ.listFiles();
		// The null check covers a folder that does not exist, where listFiles returns null.
		// Blocked entries are empty folders, so Files.delete removes them too.
		for (int i = 0; files != null && i < files.length; i++) {
			Files.delete(files[i].toPath());
		}
		Files.deleteIfExists(CPUFREQ.toPath());
	}

	/** Puts a folder in place of the named file, so that reading or writing it fails, even as root. */
	static void block(String name) throws Exception {
		new ProcessBuilder("su", "-c", "true").start().waitFor(); // seeds the folder when missing
		File file = new File(CPUFREQ, name);
		Files.delete(file.toPath());
		Files.createDirectory(file.toPath());
	}

	static String read(String name) throws Exception {
		// trim drops the line end a write leaves, so "768000\n" compares equal to "768000".
		return new String(Files.readAllBytes(new File(CPUFREQ, name).toPath())).trim();
	}
}
