package org.pritazo.chekh.paint_graph.abstact_view.impl;

import java.awt.Color;

import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.model.IFunction;

/**
 * Factory to create Graph.
 * 
 * @see #Graph
 * @see #IGraph
 */
public class GraphFactory {

	/**
	 * Default constructor graph factory.
	 */
	private GraphFactory() {
	}

	/**
	 * Creates a graph, not selected.
	 * 
	 * @param function
	 *            function of graph.
	 * @param minX
	 *            minimum X of graph.
	 * @param maxX
	 *            maximum X of graph.
	 * @param countOfSegment
	 *            count of segments to draw.
	 * @param color
	 *            color of graph.
	 * @param isPaint
	 *            true when the graph is drawn.
	 * @return new graph.
	 */
	public static IGraph createGraph(IFunction function, double minX, double maxX,
			int countOfSegment, Color color, boolean isPaint) {
		return new Graph(function, new GraphProperties(minX, maxX, countOfSegment, color), isPaint);
	}

}
