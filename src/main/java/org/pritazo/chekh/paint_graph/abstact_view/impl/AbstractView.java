package org.pritazo.chekh.paint_graph.abstact_view.impl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.IListener;

/**
 * Implementation of IAbstractView. Its graphs are made by GraphFactory.
 */
class AbstractView implements IAbstractView {

	/**
	 * Graphs in the order of the function list.
	 */
	private List<IGraph> myGraphs = new ArrayList<IGraph>();

	private List<IListener> myListeners = new ArrayList<IListener>();

	public void addListener(IListener listener) {
		myListeners.add(listener);
	}

	public List<IGraph> graphs() {
		return myGraphs;
	}

	public void addGraph(IGraph graph) {
		myGraphs.add(graph);
		fireEvent("addGraph");
	}

	public void addGraphAt(int index, IGraph graph) {
		myGraphs.add(index, graph);
		fireEvent("addGraph");
	}

	public void addAllGraphs(List<IGraph> graphs) {
		myGraphs.addAll(graphs);
		fireEvent("addGraph");
	}

	public void removeGraph(IGraph graph) {
		myGraphs.remove(graph);
		fireEvent("removeGraph");
	}

	public void changeGraph(IGraph oldGraph, IGraph newGraph) {
		myGraphs.set(myGraphs.indexOf(oldGraph), newGraph);
		fireEvent("changeGraph");
	}

	public void setProperties(IGraph graph, double minX, double maxX, int countOfSegment,
			Color color) {
		((Graph) graph).setProperties(new GraphProperties(minX, maxX, countOfSegment, color));
		fireEvent("setProperties");
	}

	public void setGraphPaint(IGraph graph, boolean isPaint) {
		((Graph) graph).setGraphPaint(isPaint);
		fireEvent("setGraphPaint");
	}

	/**
	 * The function list does not show the selection, so this event is the one it skips.
	 */
	public void changeGraphSelected(IGraph graph) {
		((Graph) graph).setGraphSelected(!graph.isGraphSelected());
		fireEvent("changeGrapgProperties");
	}

	/**
	 * Tells each listener of a change.
	 * 
	 * @param textOfEvent
	 *            name of the change.
	 */
	private void fireEvent(String textOfEvent) {
		Event e = new Event(textOfEvent);
		for (IListener listener : myListeners) {
			listener.processEvent(e);
		}
	}

}
