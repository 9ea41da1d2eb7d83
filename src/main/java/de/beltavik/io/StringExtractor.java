package de.beltavik.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads the non-empty lines of a file.
 */
public class StringExtractor {

	private ArrayList<String> lines;

	/**
	 * Reads <code>file</code>; <code>initialCapacity</code> is the expected number of lines.
	 */
	public StringExtractor(File file, int initialCapacity) throws IOException {
		lines = new ArrayList<String>(initialCapacity);
		for (String line : Files.readAllLines(file.toPath())) {
			if (!line.trim().isEmpty()) {
				lines.add(line.trim());
			}
		}
	}

	public String[] getStrings() {
		return lines.toArray(new String[0]);
	}
}
