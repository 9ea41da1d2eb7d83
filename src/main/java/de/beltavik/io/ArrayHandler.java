package de.beltavik.io;

import java.lang.reflect.Array;

/**
 * Creates and converts arrays.
 */
public class ArrayHandler {

	private ArrayHandler() {
	}

	/**
	 * Returns an array of <code>n</code> clones of <code>t</code>.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] createArrayOf(T t, int n) throws CloneNotSupportedException {
		T[] array = (T[]) Array.newInstance(t.getClass(), n);
		try {
			for (int i = 0; i < n; i++) {
				array[i] = (T) t.getClass().getMethod("clone").invoke(t);
			}
		} catch (Exception e) {
			throw new CloneNotSupportedException(e.getMessage());
		}
		return array;
	}

	/**
	 * Returns the elements of <code>o</code> in an array of <code>c</code>.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] cast(Class<T> c, Object[] o) {
		T[] array = (T[]) Array.newInstance(c, o.length);
		System.arraycopy(o, 0, array, 0, o.length);
		return array;
	}
}
