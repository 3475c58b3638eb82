package org.pritazo.chekh.paint_graph.exception;

/**
 * Thrown by the formula parser when a formula can't be read. The message is the text shown to
 * the user.
 */
public class ParseTreeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Index of the character of the formula where the error was found.
	 */
	private final int myIndex;

	/**
	 * Constructor for creating exception with message and index.
	 * 
	 * @param message
	 *            text of error.
	 * @param index
	 *            index of the character where the error was found.
	 */
	public ParseTreeException(String message, int index) {
		super(message);
		myIndex = index;
	}

}
