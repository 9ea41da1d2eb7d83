/*
 * Checks that a Sample cuts file lines into overlapping fixed-length windows, re-windows its own
 * elements and rejects foreign symbols.
 */
package de.beltavik.data;

import static org.junit.Assert.assertEquals;

import de.beltavik.WrongAlphabetException;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.io.StringExtractor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Reading samples line by line and in windows.
 */
public class SampleTest {

	private static StringExtractor lines(String... lines) throws Exception {
		File f = File.createTempFile("sample", ".txt");
		// Temporary file removed when the JVM exits.
		f.deleteOnExit();
		Files.write(f.toPath(), String.join("\n", lines).getBytes());
		return new StringExtractor(f, 2);
	}

	@Test
	public void windowsOfEveryLongEnoughLine() throws Exception {
		AlphabetContainer con = new AlphabetContainer(new DiscreteAlphabet(false, "a", "c", "g", "t"));
		Sample s = new Sample(con, lines("acgtacgtacgtacgtacgt", "", "acgtacgtac"), 16);
		// The 20-symbol line gives 20 - 16 + 1 = 5 windows; the empty line and the 10-symbol line
		// give none.
		assertEquals(5, s.getNumberOfElements());
		assertEquals(16, s.getElementLength());
		assertEquals("cgtacgtacgtacgta", s.getElementAt(1).toString());
		// Re-windowing the five elements of length 16 at length 14 gives 5 * (16 - 14 + 1) = 15.
		assertEquals(15, new Sample(s, 14).getNumberOfElements());
	}

	@Test(expected = WrongAlphabetException.class)
	public void refusesSymbolOutsideTheAlphabet() throws Exception {
		new Sample(new AlphabetContainer(new DiscreteAlphabet(false, "a", "c", "g", "t")), lines("acgn"));
	}
}
