package com.melvolia.cpuboost;

import java.io.File;
import java.nio.file.Files;

/** cpu0's cpufreq folder of the stand-in phone (stubs/su), reseeded for each test. */
class Phone {
	static final File CPUFREQ = new File("target/cpufreq");

	static void reset() throws Exception {
		File[] files = CPUFREQ.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Files.delete(files[i].toPath());
		}
		Files.deleteIfExists(CPUFREQ.toPath());
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(CPUFREQ, name).toPath())).trim();
	}
}
