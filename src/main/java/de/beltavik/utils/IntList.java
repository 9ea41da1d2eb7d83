/*
 * Collects ints in an array that doubles its capacity when full; size counts the slots in use.
 */
package de.beltavik.utils;

import java.util.Arrays;

/**
 * A growing list of ints.
 */
public class IntList {

	private int[] array;

	private int size;

	public IntList() {
		this(16);
	}

	public IntList(int initialCapacity) {
		// Keeps at least one slot: doubling a zero-length array gives zero length again, and add
		// would then fail.
		array = new int[Math.max(initialCapacity, 1)];
	}

	public void add(int val) {
		if (size == array.length) {
			array = Arrays.copyOf(array, 2 * size);
		}
		array[size++] = val;
	}

	public int get(int idx) {
		return array[idx];
	}

	public int length() {
		return size;
	}

	public void clear() {
		size = 0;
	}

	public int[] toArray() {
		return Arrays.copyOf(array, size);
	}
}
