package org.pritazo.chekh.paint_graph.abstact_view;

import java.awt.Color;
import java.util.List;

/**
 * Holds the graphs in the order of the function list. Every change is told to each listener.
 */
public interface IAbstractView {

	public void addListener(IListener listener);

	public List<IGraph> graphs();

	public void addGraph(IGraph graph);

	public void addGraphAt(int index, IGraph graph);

	public void addAllGraphs(List<IGraph> graphs);

	public void removeGraph(IGraph graph);

	/**
	 * Puts newGraph in the place of oldGraph.
	 */
	public void changeGraph(IGraph oldGraph, IGraph newGraph);

	/**
	 * Gives the graph a new properties object; the old one stays as it was.
	 */
	public void setProperties(IGraph graph, double minX, double maxX, int countOfSegment,
			Color color);

	public void setGraphPaint(IGraph graph, boolean isPaint);

	/**
	 * Flips the selected flag of the graph.
	 */
	public void changeGraphSelected(IGraph graph);

}
