/*
 * Value object for one graph's X range, segment count and color. Every field is final and set
 * once, so a change of properties always builds a new instance.
 */
package org.pritazo.chekh.paint_graph.abstact_view.impl;

import java.awt.Color;

import org.pritazo.chekh.paint_graph.abstact_view.IGraphProperties;

/**
 * Implementation of IGraphProperties. It never changes: a change of properties makes a new one.
 */
class GraphProperties implements IGraphProperties {

	private final double myMinimumX;

	private final double myMaximumX;

	private final int myCountOfSegment;

	private final Color myColor;

	/**
	 * No check is made here: minX may be at or above maxX, and the count may be zero or negative.
	 */
	GraphProperties(double minX, double maxX, int countOfSegment, Color color) {
		myMinimumX = minX;
		myMaximumX = maxX;
		myCountOfSegment = countOfSegment;
		myColor = color;
	}

	public double getMinimumX() {
		return myMinimumX;
	}

	public double getMaximumX() {
		return myMaximumX;
	}

	public int getCountOfSegment() {
		return myCountOfSegment;
	}

	public Color getColor() {
		return myColor;
	}

}
