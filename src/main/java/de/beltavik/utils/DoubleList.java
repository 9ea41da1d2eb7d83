/*
 * Collects doubles in an array that doubles its capacity when full; size counts the slots in use,
 * and clear only resets that count.
 */
package de.beltavik.utils;

import java.util.Arrays;

/**
 * A growing list of doubles.
 */
public class DoubleList {

	private double[] array;

	private int size;

	public DoubleList() {
		array = new double[16];
	}

	public void add(double val) {
		if (size == array.length) {
			array = Arrays.copyOf(array, 2 * size);
		}
		array[size++] = val;
	}

	public double get(int idx) {
		return array[idx];
	}

	public int length() {
		return size;
	}

	public void clear() {
		size = 0;
	}

	public double[] toArray() {
		return Arrays.copyOf(array, size);
	}
}
