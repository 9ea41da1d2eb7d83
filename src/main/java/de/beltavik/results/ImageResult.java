/*
 * Wraps a named, commented image as a result whose value is typed as BufferedImage.
 */
package de.beltavik.results;

import java.awt.image.BufferedImage;

/**
 * A result holding an image.
 */
public class ImageResult extends Result {

	private BufferedImage value;

	public ImageResult(String name, String comment, BufferedImage value) {
		super(name, comment);
		this.value = value;
	}

	@Override
	public BufferedImage getValue() {
		return value;
	}
}
