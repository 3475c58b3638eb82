package org.pritazo.chekh.paint_graph.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import javax.swing.JPanel;

import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;
import org.pritazo.chekh.paint_graph.abstact_view.IEvent;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.IGraphProperties;
import org.pritazo.chekh.paint_graph.abstact_view.IListener;
import org.pritazo.chekh.paint_graph.model.IFunction;

/**
 * class to paint functions.
 * 
 * @see #IAbstractView
 */
public class PaintPanel extends JPanel implements IListener {
	private static final long serialVersionUID = 1L;

	/**
	 * error in graph selection.
	 */
	private final double myEpsilon = 0.1;

	/**
	 * AbstractView to change and show graphs.
	 * 
	 * @see #IAbstractView
	 */
	private IAbstractView myAbstractView;

	/**
	 * minimum X of shown graph.
	 */
	private double myMinVisibleX;

	/**
	 * maximum X of shown graph.
	 */
	private double myMaxVisibleX;

	/**
	 * minimum Y of shown graph.
	 */
	private double myMinVisibleY;

	/**
	 * maximum Y of shown graph.
	 */
	private double myMaxVisibleY;

	/**
	 * Begin point of rectangle.
	 */
	private Point myBegin;

	/**
	 * End point of rectangle.
	 */
	private Point myEnd;

	/**
	 * True when paint rectangle.
	 */
	private boolean myRectPaint;

	/**
	 * Constructor for paint panel.
	 * 
	 * @param abstractView
	 *            AbstractView to show.
	 */
	public PaintPanel(IAbstractView abstractView) {
		myRectPaint = false;
		myAbstractView = abstractView;
		myAbstractView.addListener(this);
		// The view starts at [-10, 10] on both axes.
		myMinVisibleX = -10;
		myMaxVisibleX = 10;
		myMinVisibleY = -10;
		myMaxVisibleY = 10;
		setVisible(true);
	}

	/**
	 * Method to set AbstractView.
	 * 
	 * @param newAbstractView
	 *            AbstractView to set.
	 */
	public void setAbstractView(IAbstractView newAbstractView) {
		myAbstractView = newAbstractView;
		myAbstractView.addListener(this);
	}

	/**
	 * method to get AbstractView.
	 * 
	 * @return AbstractView to set.
	 */
	public IAbstractView getAbstractView() {
		return myAbstractView;
	}

	public void processEvent(IEvent e) {
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		super.paintComponent(g);
		List<IGraph> graphs = myAbstractView.graphs();

		int xMax = getWidth();
		int yMax = getHeight();

		int x0, y0;
		if (myMinVisibleX >= 0) {
			x0 = 5;
		} else {
			if (myMaxVisibleX <= 0) {
				x0 = xMax - 5;
			} else {
				// This is the pixel column of x = 0, clamped 5 px inside the edges so the axis and
				// its arrow stay visible. Example: width 400 and X in [-10, 10] give 400 * -10 /
				// -20 = 200.
				x0 = (int) (xMax * myMinVisibleX / (myMinVisibleX - myMaxVisibleX));
				if (x0 < 5) {
					x0 = 5;
				}
				if (x0 > xMax - 5) {
					x0 = xMax - 5;
				}
			}
		}
		if (myMaxVisibleY <= 0) {
			y0 = 5;
		} else {
			if (myMinVisibleY >= 0) {
				y0 = yMax - 5;
			} else {
				// This is the pixel row of y = 0, counted from the top. Example: height 300 and Y
				// in [-5, 10] give 300 * 10 / 15 = 200.
				y0 = (int) (yMax * myMaxVisibleY / (myMaxVisibleY - myMinVisibleY));
				if (y0 < 5) {
					y0 = 5;
				}
				if (y0 > yMax - 5) {
					y0 = yMax - 5;
				}
			}
		}

		g2.setColor(Color.BLACK);

		// axis outside the visible area is drawn dashed
		if (myMinVisibleY > 0 || myMaxVisibleY < 0) {
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1, new float[] { 3, 1 }, 0));
		} else {
			g2.setStroke(new BasicStroke(1));
		}
		g2.drawLine(0, y0, xMax, y0); // Оси
		g2.drawLine(xMax, y0, xMax - 5, y0 - 3);
		g2.drawLine(xMax, y0, xMax - 5, y0 + 3);

		if (myMinVisibleX > 0 || myMaxVisibleX < 0) {
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1, new float[] { 3, 1 }, 0));
		} else {
			g2.setStroke(new BasicStroke(1));
		}
		g2.drawLine(x0, 0, x0, yMax);
		g2.drawLine(x0, 0, x0 - 3, 5);
		g2.drawLine(x0, 0, x0 + 3, 5);

		double deltaX = myMaxVisibleX - myMinVisibleX;
		double deltaY = myMaxVisibleY - myMinVisibleY;
		// Pixels per unit: width 400 over X in [-10, 10] gives Kx = 20.
		double Kx = xMax / deltaX;
		double Ky = yMax / deltaY;

		for (IGraph graph : graphs) {
			if (graph.isGraphPaint() && graph.getFunction().isValid()) {
				if (graph.isGraphSelected()) {
					g2.setStroke(new BasicStroke(3));
				} else {
					g2.setStroke(new BasicStroke(1));
				}
				IGraphProperties properties = graph.getProperties();
				IFunction function = graph.getFunction();

				// устанавливаем цвет текущего графика
				g2.setColor(properties.getColor());

				// Only the part of the graph's own X range that is on screen is sampled; an empty
				// overlap skips the graph.
				double MinX = Math.max(myMinVisibleX, properties.getMinimumX());
				double MaxX = Math.min(myMaxVisibleX, properties.getMaximumX());

				if (MaxX <= MinX) {
					continue;
				}

				// At most one sample per pixel column, whatever the segment count.
				int N = Math.min(xMax, properties.getCountOfSegment());
				double x = MinX;
				double y = function.evaluate(x);
				int X2 = (int) Math.round((x - myMinVisibleX) * Kx);
				boolean isY2NaN = false;
				int Y2 = 0;
				if (Double.isNaN(y)) {
					isY2NaN = true;
				} else {
					Y2 = (int) Math.round((myMaxVisibleY - y) * Ky);
				}
				// isPaintLine means the previous point is a number and lies within the panel's
				// height.
				boolean isPaintLine = (!isY2NaN) && (Y2 >= 0) && (Y2 <= yMax);

				double h = (MaxX - MinX) / N;

				// segments leaving or entering the visible area are drawn once
				for (int i = 1; i <= N; i++) {
					// When y is NaN, Y2 keeps its old value, so the NaN flags, not Y2, decide
					// whether a point may be used.
					int X1 = X2;
					int Y1 = Y2;
					boolean isY1NaN = isY2NaN;
					x = MinX + i * h;
					y = function.evaluate(x);
					X2 = (int) Math.round((x - myMinVisibleX) * Kx);
					if (Double.isNaN(y)) {
						isY2NaN = true;
					} else {
						isY2NaN = false;
						Y2 = (int) Math.round((myMaxVisibleY - y) * Ky);
					}
					// A segment is drawn when both ends are numbers and at least one end lies
					// inside the panel. Lines crossing the top or bottom edge therefore still
					// reach it, while segments with both ends outside are skipped.
					if (isPaintLine) {

						if (isY2NaN || Y2 < 0 || Y2 > yMax) {
							if (!isY2NaN) {
								g2.drawLine(X1, Y1, X2, Y2);
							}

							isPaintLine = false;
						} else {
							g2.drawLine(X1, Y1, X2, Y2);
						}
					} else {
						if (!isY2NaN && Y2 >= 0 && Y2 <= yMax) {
							if (!isY1NaN) {
								g2.drawLine(X1, Y1, X2, Y2);
							}

							isPaintLine = true;
						}
					}
				}

			}
		}

		if (myRectPaint) {
			g2.setColor(Color.BLACK);
			int x1 = Math.min(myBegin.x, myEnd.x);
			if (x1 < 0) {
				x1 = 0;
			}

			int x2 = Math.max(myBegin.x, myEnd.x);
			// Clamping keeps the dashed rectangle inside the panel when the drag goes past an
			// edge.
			if (x2 > getWidth()) {
				x2 = getWidth() - 1;
			}

			int y1 = Math.min(myBegin.y, myEnd.y);
			if (y1 < 0) {
				y1 = 0;
			}

			int y2 = Math.max(myBegin.y, myEnd.y);
			if (y2 > getHeight()) {
				y2 = getHeight() - 1;
			}

			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1, new float[] { 3, 1 }, 0));

			g2.drawRect(x1, y1, x2 - x1, y2 - y1);
		}

		g2.dispose();
	}

	/**
	 * Method to [de]select graph in component.
	 * 
	 * @param point
	 *            Point.
	 */
	public void updateGraphSelection(Point point) {
		boolean isChange = false;

		int xMax = getWidth();
		int yMax = getHeight();

		double deltaX = myMaxVisibleX - myMinVisibleX;
		double deltaY = myMaxVisibleY - myMinVisibleY;
		double Kx = xMax / deltaX;
		double Ky = yMax / deltaY;

		// This is the inverse of the drawing mapping, from pixels to function coordinates.
		double x = point.getX() / Kx + myMinVisibleX;
		double y = myMaxVisibleY - point.getY() / Ky;

		for (IGraph graph : myAbstractView.graphs()) {
			double Y = graph.getFunction().evaluate(x);
			// The 0.1 tolerance is in function units, not pixels: with Ky = 15 it spans 1.5
			// pixels. Hidden graphs are tested too.
			if (!Double.isNaN(Y) && Math.abs(Y - y) < myEpsilon) {
				// changeGraphSelected is called only when the hit result differs from the current
				// selection.
				if (!graph.isGraphSelected()) {
					isChange = true;
					myAbstractView.changeGraphSelected(graph);
				}
			} else {
				if (graph.isGraphSelected()) {
					isChange = true;
					myAbstractView.changeGraphSelected(graph);
				}
			}
		}

		if (isChange) {
			// Paints at once through getGraphics() rather than queuing repaint().
			paintComponent(getGraphics());
		}
	}

	/**
	 * Deselected all graphs.
	 */
	public void deselectedAllGraph() {
		boolean isChange = false;

		for (IGraph graph : myAbstractView.graphs()) {
			if (graph.isGraphSelected()) {
				isChange = true;
				myAbstractView.changeGraphSelected(graph);
			}
		}

		if (isChange) {
			paintComponent(getGraphics());
		}
	}

	/**
	 * Method to change visible XY-plane after changing rectangle.
	 */
	public void changePaintRectangle() {
		int xMax = getWidth();
		int yMax = getHeight();

		double deltaX = myMaxVisibleX - myMinVisibleX;
		double deltaY = myMaxVisibleY - myMinVisibleY;
		double Kx = xMax / deltaX;
		double Ky = yMax / deltaY;

		int x1 = Math.min(myBegin.x, myEnd.x);
		int x2 = Math.max(myBegin.x, myEnd.x);
		int y1 = Math.min(myBegin.y, myEnd.y);
		int y2 = Math.max(myBegin.y, myEnd.y);

		// The maximum is computed before the minimum is overwritten, because both use the old
		// minimum. For Y the minimum comes first, because both use the old maximum.
		myMaxVisibleX = x2 / Kx + myMinVisibleX;
		myMinVisibleX = x1 / Kx + myMinVisibleX;

		myMinVisibleY = myMaxVisibleY - y2 / Ky;
		myMaxVisibleY = myMaxVisibleY - y1 / Ky;

		repaint();
	}

	/**
	 * Method to change visible XY-plane after scale.
	 */
	public void changePaintRectangle(double scale) {
		// When both X bounds share a sign and the scale is above one, the bound nearer zero is
		// divided and the farther one multiplied, so the range never crosses zero: [2, 8] with
		// scale 2 becomes [1, 16]. Otherwise both are multiplied: [-10, 10] becomes [-20, 20], and
		// [2, 8] with scale 0.5 becomes [1, 4].
		if (myMaxVisibleX * myMinVisibleX > 0 && scale > 1) {
			if (myMaxVisibleX > 0) {
				myMinVisibleX /= scale;
				myMaxVisibleX *= scale;
			} else {
				myMinVisibleX *= scale;
				myMaxVisibleX /= scale;
			}
		} else {
			myMinVisibleX *= scale;
			myMaxVisibleX *= scale;
		}

		if (myMaxVisibleY * myMinVisibleY > 0 && scale > 1) {
			if (myMaxVisibleY > 0) {
				myMinVisibleY /= scale;
				myMaxVisibleY *= scale;
			} else {
				myMinVisibleY *= scale;
				myMaxVisibleY /= scale;
			}
		} else {
			myMinVisibleY *= scale;
			myMaxVisibleY *= scale;
		}

		repaint();
	}

	/**
	 * Method to get minimum X.
	 * 
	 * @return double minimum X.
	 */
	public double getMinimunVisibleX() {
		return myMinVisibleX;
	}

	/**
	 * Method to get minimum Y.
	 * 
	 * @return double minimum Y.
	 */
	public double getMinimunVisibleY() {
		return myMinVisibleY;
	}

	/**
	 * Method to get maximum X.
	 * 
	 * @return double maximum X.
	 */
	public double getMaximunVisibleX() {
		return myMaxVisibleX;
	}

	/**
	 * Method to get maximum Y.
	 * 
	 * @return double maximum Y.
	 */
	public double getMaximunVisibleY() {
		return myMaxVisibleY;
	}

	/**
	 * Method to set minimum X.
	 * 
	 * @param minX
	 *            double.
	 */
	public void setMinimunVisibleX(double minX) {
		myMinVisibleX = minX;
	}

	/**
	 * Method to set minimum Y.
	 * 
	 * @param minY
	 *            double.
	 */
	public void setMinimunVisibleY(double minY) {
		myMinVisibleY = minY;
	}

	/**
	 * Method to set maximum X.
	 * 
	 * @param maxX
	 *            double.
	 */
	public void setMaximunVisibleX(double maxX) {
		myMaxVisibleX = maxX;
	}

	/**
	 * Method to set maximum Y.
	 * 
	 * @param maxY
	 *            double.
	 */
	public void setMaximunVisibleY(double maxY) {
		myMaxVisibleY = maxY;
	}

	/**
	 * Method to set begin rectangle point.
	 * 
	 * @param begin
	 *            begin rectangle point.
	 */
	public void setBeginPointForScale(Point begin) {
		myBegin = begin;
	}

	/**
	 * Method to set end rectangle point.
	 * 
	 * @param end
	 *            end rectangle point.
	 */
	public void setEndPointForScale(Point end) {
		myEnd = end;
	}

	/**
	 * Method to set 'paint rectangle'.
	 * 
	 * @param isRectPaint
	 *            boolean.
	 */
	public void setRectPaint(boolean isRectPaint) {
		myRectPaint = isRectPaint;
	}

}
