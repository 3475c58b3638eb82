package org.pritazo.chekh.paint_graph.io.reader;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.impl.GraphFactory;
import org.pritazo.chekh.paint_graph.model.impl.FunctionFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the graphs and the visible area from an XML file written by Writer.
 */
public class Reader {

	private String myFileName;
	private double myMinX;
	private double myMaxX;
	private double myMinY;
	private double myMaxY;

	public Reader(String fileName) {
		myFileName = fileName;
	}

	/**
	 * Reads the file; the visible bounds are then given by the getters. A missing element or a
	 * value that is no number is a format error.
	 */
	public List<IGraph> read() throws IOException, SAXException, ParserConfigurationException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(myFileName)).getDocumentElement();
		List<IGraph> graphs = new ArrayList<IGraph>();
		try {
			myMinX = Double.parseDouble(value(root, "minimum_Visible_X"));
			myMaxX = Double.parseDouble(value(root, "maximum_Visible_X"));
			myMinY = Double.parseDouble(value(root, "minimum_Visible_Y"));
			myMaxY = Double.parseDouble(value(root, "maximum_Visible_Y"));
			NodeList list = root.getElementsByTagName("graph");
			for (int i = 0; i < list.getLength(); i++) {
				Element gr = (Element) list.item(i);
				// Writer puts "Y=" before the text of the function.
				String function = gr.getAttribute("function").substring(2);
				graphs.add(GraphFactory.createGraph(FunctionFactory.createFunction(function),
						Double.parseDouble(value(gr, "minimum_X")),
						Double.parseDouble(value(gr, "maximum_X")),
						Integer.parseInt(value(gr, "count_of_segment")),
						color(value(gr, "color")),
						Boolean.parseBoolean(value(gr, "isPaint"))));
			}
		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		}
		return graphs;
	}

	/**
	 * Returns the value attribute of the first element with this name under parent.
	 */
	private String value(Element parent, String name) {
		Element el = (Element) parent.getElementsByTagName(name).item(0);
		return el.getAttribute("value");
	}

	/**
	 * Gives back the same Color constants that Writer names; any other name is black, the
	 * default color of a new graph.
	 */
	private Color color(String name) {
		if (name.equals("red")) {
			return Color.RED;
		}
		if (name.equals("green")) {
			return Color.GREEN;
		}
		if (name.equals("blue")) {
			return Color.BLUE;
		}
		if (name.equals("yellow")) {
			return Color.YELLOW;
		}
		return Color.BLACK;
	}

	public double getMinimunVisibleX() {
		return myMinX;
	}

	public double getMaximunVisibleX() {
		return myMaxX;
	}

	public double getMinimunVisibleY() {
		return myMinY;
	}

	public double getMaximunVisibleY() {
		return myMaxY;
	}

}
