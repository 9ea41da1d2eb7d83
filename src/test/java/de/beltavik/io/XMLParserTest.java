/*
 * Writes a string holding markup, a jagged double matrix, a boolean, a string array and an
 * AlphabetContainer into one buffer with XMLParser, wraps the buffer in an outer tag, and reads
 * each value back by its tag and type.
 */
package de.beltavik.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.alphabets.DiscreteAlphabet;

import org.junit.Test;

/**
 * Writing values and storables as XML and reading them back.
 */
public class XMLParserTest {

	@Test
	public void roundTripsValuesAndStorables() throws Exception {
		StringBuffer buf = new StringBuffer();
		// The value itself holds tags named x, as does the outer wrapper added below, so
		// extraction must not confuse them with the value's own markup.
		XMLParser.appendObjectWithTags(buf, "<x><x>inner</x></x>", "x");
		XMLParser.appendObjectWithTags(buf, new double[][] { { 1.5, -2 }, {} }, "d");
		XMLParser.appendObjectWithTags(buf, true, "b");
		// The text null must come back as a string, not as a missing entry.
		XMLParser.appendObjectWithTags(buf, new String[] { "a", "null" }, "s");
		AlphabetContainer con = new AlphabetContainer(new DiscreteAlphabet(false, "a", "b"));
		XMLParser.appendObjectWithTags(buf, con, "con");
		XMLParser.addTags(buf, "x");

		StringBuffer outer = XMLParser.extractForTag(buf, "x");
		assertEquals("<x><x>inner</x></x>", XMLParser.extractObjectForTags(outer, "x", String.class));
		assertArrayEquals(new double[] { 1.5, -2 }, XMLParser.extractObjectForTags(outer, "d", double[][].class)[0], 0);
		assertEquals(0, XMLParser.extractObjectForTags(outer, "d", double[][].class)[1].length);
		assertTrue(XMLParser.extractObjectForTags(outer, "b", boolean.class));
		assertArrayEquals(new String[] { "a", "null" }, XMLParser.extractObjectForTags(outer, "s", String[].class));
		assertTrue(con.checkConsistency(XMLParser.extractObjectForTags(outer, "con", AlphabetContainer.class)));
	}
}
