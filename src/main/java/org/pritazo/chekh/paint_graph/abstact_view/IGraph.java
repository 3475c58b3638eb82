package org.pritazo.chekh.paint_graph.abstact_view;

import org.pritazo.chekh.paint_graph.model.IFunction;

/**
 * A function with its properties, shown by IAbstractView.
 */
public interface IGraph {

	public IFunction getFunction();

	public IGraphProperties getProperties();

	public boolean isGraphPaint();

	public boolean isGraphSelected();

}
