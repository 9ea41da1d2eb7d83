package de.beltavik.utils;

import java.awt.image.BufferedImage;

/**
 * Stands in for a connection to an R server, which these machines lack: the constructor always
 * throws an Exception saying so, and callers report that and go on.
 */
public class REnvironment {

	private static final String NO_SERVER = "No R server can be reached from this machine.";

	public REnvironment(String server, String user, String password) throws Exception {
		throw new Exception(NO_SERVER);
	}

	public void createMatrix(String name, double[][] matrix) throws Exception {
		throw new Exception(NO_SERVER);
	}

	public BufferedImage plot(String command) throws Exception {
		throw new Exception(NO_SERVER);
	}

	public static void showImage(String title, BufferedImage image) throws Exception {
		throw new Exception(NO_SERVER);
	}

	public void close() {
	}
}
