/*
 * Maps a finite list of symbol names to integer codes and back. init copies the names and fills a
 * map from a key of each name to its index, so getCode looks names up through that map and
 * getSymbolAt indexes the array. Case insensitivity works through key, which upper-cases both
 * stored and queried names, so init must set caseInsensitive before it builds the map. Two
 * alphabets are consistent only if both the flag and the ordered names match.
 */
package de.beltavik.data.alphabets;

import de.beltavik.NonParsableException;
import de.beltavik.WrongAlphabetException;
import de.beltavik.io.XMLParser;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A finite alphabet; the code of a symbol is its index.
 */
public class DiscreteAlphabet extends Alphabet {

	private boolean caseInsensitive;

	private String[] symbols;

	private HashMap<String, Integer> codes;

	public DiscreteAlphabet(boolean caseInsensitive, String... symbols) throws DoubleSymbolException {
		init(caseInsensitive, symbols);
	}

	/**
	 * Creates the alphabet of the symbols "min" to "max".
	 */
	public DiscreteAlphabet(int min, int max) throws DoubleSymbolException {
		// For min 3 and max 5 the array holds "3", "4", "5" with codes 0 to 2; max equal to min -
		// 1 gives an empty alphabet, and a smaller max gives a negative size.
		String[] names = new String[max - min + 1];
		for (int i = 0; i < names.length; i++) {
			names[i] = Integer.toString(min + i);
		}
		init(false, names);
	}

	public DiscreteAlphabet(StringBuffer xml) throws NonParsableException, DoubleSymbolException {
		xml = XMLParser.extractForTag(xml, "DiscreteAlphabet");
		init(XMLParser.extractObjectForTags(xml, "caseInsensitive", Boolean.class), XMLParser.extractObjectForTags(xml, "symbols", String[].class));
	}

	private void init(boolean caseInsensitive, String[] symbols) throws DoubleSymbolException {
		this.caseInsensitive = caseInsensitive;
		this.symbols = symbols.clone();
		codes = new HashMap<String, Integer>();
		for (int i = 0; i < symbols.length; i++) {
			// put returns the earlier index when two names share a key, such as "a" and "A" in a
			// case-insensitive alphabet, and that duplicate is rejected.
			if (codes.put(key(symbols[i]), i) != null) {
				throw new DoubleSymbolException(symbols[i]);
			}
		}
	}

	private String key(String symbol) {
		return caseInsensitive ? symbol.toUpperCase() : symbol;
	}

	/**
	 * Returns the code of <code>symbol</code>.
	 */
	public int getCode(String symbol) throws WrongAlphabetException {
		Integer code = codes.get(key(symbol));
		if (code == null) {
			throw new WrongAlphabetException("The symbol \"" + symbol + "\" is not in the alphabet " + Arrays.toString(symbols) + ".");
		}
		return code;
	}

	public String getSymbolAt(int code) {
		return symbols[code];
	}

	@Override
	public double length() {
		return symbols.length;
	}

	@Override
	public boolean checkConsistency(Alphabet a) {
		return a instanceof DiscreteAlphabet && ((DiscreteAlphabet) a).caseInsensitive == caseInsensitive
				&& Arrays.equals(((DiscreteAlphabet) a).symbols, symbols);
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, caseInsensitive, "caseInsensitive");
		XMLParser.appendObjectWithTags(buf, symbols, "symbols");
		XMLParser.addTags(buf, "DiscreteAlphabet");
		return buf;
	}
}
