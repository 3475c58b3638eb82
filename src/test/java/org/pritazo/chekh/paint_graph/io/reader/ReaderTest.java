/*
 * Round-trips a view of five graphs through Writer and then Reader, and compares every field and
 * the visible bounds. It then writes the graphs it read a second time and compares the two files
 * byte for byte. A second test checks that damaged content comes out as a SAXException. Files are
 * kept in a fresh JUnit temporary directory.
 */
package org.pritazo.chekh.paint_graph.io.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.impl.AbstractViewFactory;
import org.pritazo.chekh.paint_graph.abstact_view.impl.GraphFactory;
import org.pritazo.chekh.paint_graph.io.writer.Writer;
import org.pritazo.chekh.paint_graph.model.impl.FunctionFactory;
import org.xml.sax.SAXException;

/**
 * Save through Writer, then Open through Reader.
 */
class ReaderTest {

	@TempDir
	Path myDir;

	@Test
	void readsBackWhatWriterWrote() throws Exception {
		IAbstractView view = AbstractViewFactory.createAbsractView();
		// Black plus each of the four colors Reader names, so every branch of its color lookup is
		// reached.
		Color[] colors = { Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		for (int i = 0; i < colors.length; i++) {
			// For i = 2 the graph is x^2+pi on [-2.5, 4.25] with 102 segments, painted because i
			// is even. i = 0 gives x^0+pi, a constant.
			view.addGraph(GraphFactory.createGraph(FunctionFactory.createFunction("x^" + i + "+pi"),
					-i - 0.5, i + 2.25, 100 + i, colors[i], i % 2 == 0));
		}
		String file = myDir.resolve("a.pgr").toString();
		// The getters below match the last four arguments as minimum and maximum visible X, then
		// Y. The value 1e10 checks that a large number survives being written as text.
		new Writer(file, view, -8, 12, -1.5, 1e10).write();

		Reader r = new Reader(file);
		List<IGraph> graphs = r.read();
		assertEquals(colors.length, graphs.size());
		for (int i = 0; i < colors.length; i++) {
			IGraph g = graphs.get(i);
			assertEquals("x^" + i + "+pi", g.getFunction().getText());
			// At x = 3 each function gives 3^i + pi, for example 9 + pi when i = 2. So the formula
			// that was read must compute correctly, not just match as text.
			assertEquals(Math.pow(3, i) + Math.PI, g.getFunction().evaluate(3), 1e-9);
			assertEquals(-i - 0.5, g.getProperties().getMinimumX());
			assertEquals(i + 2.25, g.getProperties().getMaximumX());
			assertEquals(100 + i, g.getProperties().getCountOfSegment());
			// assertSame holds because Reader returns the Color constants themselves rather than
			// new, equal colors.
			assertSame(colors[i], g.getProperties().getColor());
			assertEquals(i % 2 == 0, g.isGraphPaint());
		}
		assertEquals(-8, r.getMinimunVisibleX());
		assertEquals(12, r.getMaximunVisibleX());
		assertEquals(-1.5, r.getMinimunVisibleY());
		assertEquals(1e10, r.getMaximunVisibleY());

		IAbstractView opened = AbstractViewFactory.createAbsractView();
		opened.addAllGraphs(graphs);
		String again = myDir.resolve("b.pgr").toString();
		new Writer(again, opened, r.getMinimunVisibleX(), r.getMaximunVisibleX(),
				r.getMinimunVisibleY(), r.getMaximunVisibleY()).write();
		// Writing the read graphs and bounds again must give the same text, so Reader loses or
		// changes nothing that Writer stores.
		assertEquals(Files.readString(Path.of(file)), Files.readString(Path.of(again)));
	}

	@Test
	void damagedFileIsAFormatError() throws Exception {
		File file = myDir.resolve("b.pgr").toFile();
		// The file is well-formed, but its first value is not a number. parseDouble fails inside
		// read's try block, and the error comes out wrapped in a SAXException.
		Files.writeString(file.toPath(), "<graphs><minimum_Visible_X value=\"a\"/></graphs>");
		assertThrows(SAXException.class, () -> new Reader(file.getPath()).read());
		// An unclosed root element fails in the XML parser itself, which throws SAXException
		// before any value is read.
		Files.writeString(file.toPath(), "<graphs>");
		assertThrows(SAXException.class, () -> new Reader(file.getPath()).read());
	}

}
