package org.pritazo.chekh.paint_graph.abstact_view;

import java.awt.Color;

/**
 * X range, count of segments and color of a graph.
 */
public interface IGraphProperties {

	public double getMinimumX();

	public double getMaximumX();

	public int getCountOfSegment();

	public Color getColor();

}
