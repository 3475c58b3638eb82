package org.pritazo.chekh.paint_graph.abstact_view.impl;

import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;

/**
 * Factory to create AbstractView.
 * 
 * @see #AbstractView
 * @see #IAbstractView
 */
public class AbstractViewFactory {

	/**
	 * Default constructor abstract view factory.
	 */
	private AbstractViewFactory() {
	}

	/**
	 * Creates an abstract view with no graphs and no listeners.
	 * 
	 * @return new abstract view.
	 */
	public static IAbstractView createAbsractView() {
		return new AbstractView();
	}

}
