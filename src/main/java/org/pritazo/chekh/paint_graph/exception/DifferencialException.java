package org.pritazo.chekh.paint_graph.exception;

/**
 * Thrown when a function has no derivative.
 */
public class DifferencialException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for creating exception with message.
	 * 
	 * @param message
	 *            text of error.
	 */
	public DifferencialException(String message) {
		super(message);
	}

}
