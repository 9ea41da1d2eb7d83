package de.beltavik.io;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes objects as XML elements and reads them back. Strings are written raw, so a string may
 * hold XML; <code>null</code> is written as the text "null"; a {@link Storable} is written as its
 * class name followed by its XML.
 */
public class XMLParser {

	private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z_][\\w.\\-]*)>");

	private XMLParser() {
	}

	/**
	 * Wraps the content of <code>buf</code> in the element <code>tag</code>.
	 */
	public static void addTags(StringBuffer buf, String tag) {
		buf.insert(0, "<" + tag + ">").append("</" + tag + ">");
	}

	public static void appendObjectWithTags(StringBuffer buf, Object o, String tag) {
		buf.append("<" + tag + ">");
		if (o == null) {
			buf.append("null");
		} else if (o instanceof Storable) {
			appendObjectWithTags(buf, o.getClass().getName(), "className");
			buf.append(((Storable) o).toXML());
		} else if (o.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(o); i++) {
				appendObjectWithTags(buf, Array.get(o, i), "pos");
			}
		} else {
			buf.append(o);
		}
		buf.append("</" + tag + ">");
	}

	/**
	 * Returns the content of the first element <code>tag</code> at the top level of
	 * <code>buf</code>.
	 */
	public static StringBuffer extractForTag(StringBuffer buf, String tag) throws NonParsableException {
		int[] pos = find(buf, tag, 0);
		if (pos == null) {
			throw new NonParsableException("Could not find the element \"" + tag + "\".");
		}
		return new StringBuffer(buf.substring(pos[0], pos[1]));
	}

	/**
	 * Finds the first element <code>tag</code> at the top level of <code>buf</code> from
	 * <code>from</code> on and returns the start and end of its content and the end of its end tag,
	 * or <code>null</code>.
	 */
	private static int[] find(StringBuffer buf, String tag, int from) throws NonParsableException {
		Matcher m = TAG.matcher(buf);
		int depth = 0, start = -1;
		while (m.find(from)) {
			from = m.end();
			if (m.group(1).isEmpty()) {
				if (depth++ == 0 && m.group(2).equals(tag)) {
					start = m.end();
				}
			} else if (--depth < 0) {
				throw new NonParsableException("Unexpected end tag \"" + m.group(2) + "\".");
			} else if (depth == 0 && start >= 0) {
				return new int[] { start, m.start(), m.end() };
			}
		}
		return null;
	}

	public static <T> T extractObjectForTags(StringBuffer buf, String tag, Class<T> c) throws NonParsableException {
		return parse(extractForTag(buf, tag), c);
	}

	@SuppressWarnings("unchecked")
	private static <T> T parse(StringBuffer content, Class<T> c) throws NonParsableException {
		String s = content.toString();
		if (c == String.class) {
			return (T) s;
		} else if (s.equals("null")) {
			return null;
		}
		try {
			if (c.isArray()) {
				ArrayList<Object> list = new ArrayList<Object>();
				int[] pos;
				for (int from = 0; (pos = find(content, "pos", from)) != null; from = pos[2]) {
					list.add(parse(new StringBuffer(content.substring(pos[0], pos[1])), c.getComponentType()));
				}
				Object array = Array.newInstance(c.getComponentType(), list.size());
				for (int i = 0; i < list.size(); i++) {
					Array.set(array, i, list.get(i));
				}
				return (T) array;
			} else if (c == boolean.class || c == Boolean.class) {
				return (T) Boolean.valueOf(s);
			} else if (c == int.class || c == Integer.class) {
				return (T) Integer.valueOf(s);
			} else if (c == double.class || c == Double.class) {
				return (T) Double.valueOf(s);
			} else if (c == long.class || c == Long.class) {
				return (T) Long.valueOf(s);
			} else if (c == byte.class || c == Byte.class) {
				return (T) Byte.valueOf(s);
			} else if (c.isEnum()) {
				return (T) Enum.valueOf(c.asSubclass(Enum.class), s);
			}
			String className = extractObjectForTags(content, "className", String.class);
			return (T) Class.forName(className).getConstructor(StringBuffer.class).newInstance(content);
		} catch (NonParsableException e) {
			throw e;
		} catch (InvocationTargetException e) {
			throw new NonParsableException(e.getCause().getClass().getName() + ": " + e.getCause().getMessage());
		} catch (Exception e) {
			throw new NonParsableException(e.getClass().getName() + ": " + e.getMessage());
		}
	}
}
