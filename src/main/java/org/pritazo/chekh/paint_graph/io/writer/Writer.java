/*
 * Saves a set of graphs and the visible axis range as an indented XML file. The constructor only
 * stores the file name, the view and the four range bounds as strings. write() then asks the view
 * for its graphs, builds a DOM tree under a "graphs" root and streams it to the file through a
 * Transformer. Each graph becomes a "graph" element holding its function text, a "properties"
 * element (X range, segment count, colour name) and an "isPaint" flag.
 */
package org.pritazo.chekh.paint_graph.io.writer;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Writer {

	private String myFileName;
	private IAbstractView myAbstractView;
	/**
	 * Bounds are kept as the text that StringBuilder.append(double) gives, e.g. -10 becomes
	 * "-10.0", ready for use as attribute values.
	 */
	private String myMinX;
	private String myMaxX;
	private String myMinY;
	private String myMaxY;
	
	public Writer(String fileName, IAbstractView abstractView, 
			double minX, double maxX, double minY, double maxY) {
		myFileName = fileName;
		myAbstractView = abstractView;
		myMinX = new StringBuilder().append(minX).toString();
		myMaxX = new StringBuilder().append(maxX).toString();
		myMinY = new StringBuilder().append(minY).toString();
		myMaxY = new StringBuilder().append(maxY).toString();
	}
	
	/**
	 * Builds the whole document in memory before opening the file, so an exception from the view
	 * or the DOM builder leaves an existing file untouched; opening the stream creates or
	 * truncates the file.
	 */
	public void write() throws ParserConfigurationException, IOException, TransformerException {
		List <IGraph> graphs = myAbstractView.graphs(); 
		DocumentBuilderFactory dbf = 
			DocumentBuilderFactory.newInstance(); 
		DocumentBuilder db = dbf.newDocumentBuilder(); 
		Document doc = db.newDocument(); 
		Element root = doc.createElement("graphs");
		Element minX = doc.createElement("minimum_Visible_X"); 
		minX.setAttribute("value", myMinX);
		Element maxX = doc.createElement("maximum_Visible_X"); 
		maxX.setAttribute("value", myMaxX);
		Element minY = doc.createElement("minimum_Visible_Y"); 
		minY.setAttribute("value", myMinY);
		Element maxY = doc.createElement("maximum_Visible_Y"); 
		maxY.setAttribute("value", myMaxY);
		root.appendChild(minX);
		root.appendChild(maxX);
		root.appendChild(minY);
		root.appendChild(maxY);
		root.setAttribute("count", new StringBuilder().append(graphs.size()).toString()); 
		doc.appendChild(root);
		int i = 0;
		for (IGraph g : graphs) {
			Element gr = doc.createElement("graph");
			// Graphs are numbered from zero in list order, so the third graph is written with
			// number "2"; the function text gets a "Y=" prefix.
			gr.setAttribute("number", new StringBuilder().append(i).toString()); 
			gr.setAttribute("function", new StringBuilder().append("Y=").append(g.getFunction().getText()).toString());
			Element properties = doc.createElement("properties");
			// minX and maxX are reused for the per-graph range; the visible-range elements they
			// held are already attached to root and stay there.
			minX = doc.createElement("minimum_X");
			minX.setAttribute("value", new StringBuilder().append(g.getProperties().getMinimumX()).toString());
			maxX = doc.createElement("maximum_X");
			maxX.setAttribute("value", new StringBuilder().append(g.getProperties().getMaximumX()).toString());
			Element countOfSegment = doc.createElement("count_of_segment");
			countOfSegment.setAttribute("value", new StringBuilder().append(g.getProperties().getCountOfSegment()).toString());
			Element colorEl = doc.createElement("color");
			Color color = g.getProperties().getColor();
			String s;
			// Colours are matched by reference against five Color constants; any other Color
			// object gives an empty value attribute.
			if (color == Color.BLACK) {
				s = "black";
			}
			else if (color == Color.RED) {
				s = "red";
			}
			else if (color == Color.GREEN) {
				s = "green";
			}
			else if (color == Color.BLUE) {
				s = "blue";
			}
			else if (color == Color.YELLOW) {
				s = "yellow";
			}
			else {
				s = "";
			}
			colorEl.setAttribute("value", s);			
			properties.appendChild(minX);
			properties.appendChild(maxX);
			properties.appendChild(countOfSegment);
			properties.appendChild(colorEl);
			gr.appendChild(properties);
			Element paintGraph = doc.createElement("isPaint");
			paintGraph.setAttribute("value", new StringBuilder().append(g.isGraphPaint()).toString());
			gr.appendChild(paintGraph);
			root.appendChild(gr);
			i++;
		}
		
		DOMSource domSource = new DOMSource(doc); 
		TransformerFactory trFactory = TransformerFactory.newInstance();
		// indent-number gives four spaces per nesting level when INDENT is on;
		// TransformerFactory.setAttribute throws IllegalArgumentException if the implementation
		// does not support it.
		trFactory.setAttribute("indent-number", new Integer(4));
		Transformer transformer = trFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Closing the stream in the finally block releases the file handle even when the transform
		// throws.
		FileOutputStream fs = new FileOutputStream(new File(myFileName));
		try {
			// The text is written in UTF-8, the encoding that the XML declaration names.
			Result r = new StreamResult(new OutputStreamWriter(fs, "UTF-8"));
			transformer.transform(domSource, r);
		} finally {
			fs.close();
		}
	}
	
}
