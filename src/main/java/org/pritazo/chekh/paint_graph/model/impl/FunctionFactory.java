package org.pritazo.chekh.paint_graph.model.impl;

import org.pritazo.chekh.paint_graph.model.IFunction;

/**
 * Factory to create Function.
 * 
 * @see #Function
 * @see #IFunction
 */
public class FunctionFactory {

	/**
	 * Default constructor function factory.
	 */
	private FunctionFactory() {
	}
	
	/**
	 * Creates function with text.
	 * 
	 * @param text
	 *            String with function text.
	 * @return new function from the string.
	 */
	public static IFunction createFunction(String text) {
		Function f = new Function(text);
		// Parsing happens before the function is returned, so a caller always gets either a valid
		// function or one carrying the parser's error message.
		f.parse();
		return f;
	}

}
