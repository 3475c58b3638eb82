/*
 * Wraps a function's text and the tree parsed from it, which evaluation and differentiation use. A
 * new instance has no tree and is invalid until parse is called; a failed parse leaves the tree
 * null and keeps the exception message.
 */
package org.pritazo.chekh.paint_graph.model.impl;

import org.pritazo.chekh.paint_graph.exception.ParseTreeException;
import org.pritazo.chekh.paint_graph.model.IFunction;
import org.pritazo.chekh.paint_graph.model.bintree.BinTreeCreator;
import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;

/**
 * Implementation of IFunction
 * 
 * Main-class of model.impl.
 */
class Function implements IFunction {
	/**
	 * Text of function.
	 */
	private String myText;

	/**
	 * Created bintree.
	 */
	private AbstractNode myHeadNode;

	/**
	 * Message of the exception during parsing.
	 */
	private String myErrorMessage;
	
	/**
	 * Constructor for creating function with string;
	 * 
	 * @param text
	 *            String.
	 */
	Function(String text) {
		myErrorMessage = "";
		myText = text;
	}
	
	/**
	 * Method for parsing function.
	 */
	void parse() {
		try {
			myHeadNode = new BinTreeCreator(myText).createBinTree();

		} catch (ParseTreeException ex) {
			// A null tree marks the function invalid, so canEvaluate, evaluate and getDifferencial
			// all refuse it.
			myHeadNode = null;
			myErrorMessage = ex.getMessage();
		}
	}
	
	public boolean canEvaluate(double param) {
		if (!isValid()) {
			return false;
		}
		
		return myHeadNode.canEvaluate(param);
	}

	public double evaluate(double param) {
		if (!canEvaluate(param)) {
			// Callers get NaN both for an invalid function and for a parameter the tree cannot
			// evaluate.
			return Double.NaN;
		}

		return myHeadNode.evaluate(param);
	}

	public String getText() {
		return myText;
	}

	public boolean isValid() {
		if (myHeadNode != null) {
			return true;
		}
		
		return false;
	}

	public String getErrorMessage() {
		return myErrorMessage;
	}

	public IFunction getDifferencial() {
		if (!isValid()) {
			return null;
		}
		
		AbstractNode diff = myHeadNode.getDifferencial();
		Function f = new Function(diff.getFunction());
		// Assigning the derivative's tree directly makes it valid without calling parse.
		f.myHeadNode = diff;
		return f;
	}

}
