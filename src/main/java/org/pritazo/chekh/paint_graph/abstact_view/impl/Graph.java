/*
 * Holds one function together with its current properties, paint flag and selection flag. The
 * function is fixed for the graph's life, while the package-private setters let AbstractView swap
 * the properties object or change a flag before it fires an event to its listeners.
 */
package org.pritazo.chekh.paint_graph.abstact_view.impl;

import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.IGraphProperties;
import org.pritazo.chekh.paint_graph.model.IFunction;

/**
 * Implementation of IGraph. Only AbstractView changes it.
 */
class Graph implements IGraph {

	private final IFunction myFunction;

	private IGraphProperties myProperties;

	/**
	 * True when the graph is drawn.
	 */
	private boolean myGraphPaint;

	/**
	 * True when the graph is highlighted.
	 */
	private boolean myGraphSelected;

	Graph(IFunction function, IGraphProperties properties, boolean isPaint) {
		myFunction = function;
		myProperties = properties;
		myGraphPaint = isPaint;
		// A new graph starts unselected; AbstractView.changeGraphSelected later flips the flag.
		myGraphSelected = false;
	}

	public IFunction getFunction() {
		return myFunction;
	}

	public IGraphProperties getProperties() {
		return myProperties;
	}

	public boolean isGraphPaint() {
		return myGraphPaint;
	}

	public boolean isGraphSelected() {
		return myGraphSelected;
	}

	/**
	 * Replaces the reference instead of editing the old object, so a holder of the old properties
	 * keeps seeing the old values.
	 */
	void setProperties(IGraphProperties properties) {
		myProperties = properties;
	}

	void setGraphPaint(boolean isPaint) {
		myGraphPaint = isPaint;
	}

	void setGraphSelected(boolean isSelected) {
		myGraphSelected = isSelected;
	}

}
