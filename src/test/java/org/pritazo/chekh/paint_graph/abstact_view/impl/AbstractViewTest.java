/*
 * Checks AbstractView through its factory, with a listener that records each event name in order.
 * Graphs keep their list order through insert, replace, remove and bulk add. setProperties swaps
 * in a new properties object and leaves the old one intact. Only the two selection flips fire the
 * event name that the function list skips.
 */
package org.pritazo.chekh.paint_graph.abstact_view.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.IGraphProperties;
import org.pritazo.chekh.paint_graph.model.impl.FunctionFactory;

/**
 * The rules of the abstract view that MainUI, the function list and the plot rely on.
 */
class AbstractViewTest {

	private final IAbstractView myView = AbstractViewFactory.createAbsractView();
	private final List<String> myEvents = new ArrayList<String>();

	AbstractViewTest() {
		// Registered before any test step runs, so index 0 of myEvents holds the addGraph that
		// each test begins with.
		myView.addListener(e -> myEvents.add(e.getTextOfEvent()));
	}

	/**
	 * Every test graph starts black on [-1, 1] with 10 segments and painted, so the old properties
	 * can be checked against these values.
	 */
	private static IGraph graph(String formula) {
		return GraphFactory.createGraph(FunctionFactory.createFunction(formula), -1, 1, 10,
				Color.BLACK, true);
	}

	@Test
	void graphsKeepTheOrderOfTheList() {
		IGraph a = graph("x"), b = graph("x^2"), c = graph("x^3"), d = graph("x^4");
		myView.addGraph(a);
		myView.addGraph(b);
		myView.addGraphAt(1, c);
		// addGraphAt(1, c) inserts c before b, giving the order a, c, b.
		assertEquals(List.of(a, c, b), myView.graphs());
		myView.changeGraph(c, d);
		assertEquals(List.of(a, d, b), myView.graphs());
		myView.removeGraph(a);
		// After a is removed the list is d, b, and addAllGraphs appends a and c at the end.
		myView.addAllGraphs(List.of(a, c));
		assertEquals(List.of(d, b, a, c), myView.graphs());
		// One event per call: two addGraph calls, plus addGraphAt, changeGraph, removeGraph and
		// addAllGraphs, make six.
		assertEquals(6, myEvents.size());
		assertFalse(myEvents.contains("changeGrapgProperties"));
	}

	@Test
	void setPropertiesGivesANewObjectAndKeepsTheOld() {
		IGraph g = graph("x");
		myView.addGraph(g);
		IGraphProperties old = g.getProperties();
		myView.setProperties(g, -5, 5, 100, Color.RED);
		assertNotSame(old, g.getProperties());
		// The old object still holds black and -1, so a caller that kept it still sees the values
		// from before the change.
		assertSame(Color.BLACK, old.getColor());
		assertEquals(-1, old.getMinimumX());
		assertSame(Color.RED, g.getProperties().getColor());
		assertEquals(100, g.getProperties().getCountOfSegment());
		assertEquals(5, g.getProperties().getMaximumX());
		// Index 1 is the setProperties event, which follows the addGraph at index 0.
		assertFalse(myEvents.get(1).equals("changeGrapgProperties"));
	}

	@Test
	void paintFlagRepaintsTheListButSelectionDoesNot() {
		IGraph g = graph("x");
		myView.addGraph(g);
		myView.setGraphPaint(g, false);
		assertFalse(g.isGraphPaint());
		assertFalse(myEvents.get(1).equals("changeGrapgProperties"));
		myView.changeGraphSelected(g);
		assertTrue(g.isGraphSelected());
		myView.changeGraphSelected(g);
		assertFalse(g.isGraphSelected());
		// Indexes 2 and 3 come after addGraph and setGraphPaint, and both flips fire the selection
		// event.
		assertEquals(List.of("changeGrapgProperties", "changeGrapgProperties"), myEvents.subList(2, 4));
	}

}
