package com.dralelia;

/**
 * Thrown by the save service when the image did not fit in memory.
 */
public class MemoryException extends Exception {
	private static final long serialVersionUID = 1L;
}
