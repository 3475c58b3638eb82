package org.pritazo.chekh.paint_graph.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;
import org.pritazo.chekh.paint_graph.abstact_view.IEvent;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.IListener;

/**
 * list to show functions.
 * 
 * @see #IAbstractView
 */
public class ListForFunctions extends JList implements IListener {
	private static final long serialVersionUID = 1L;

	/**
	 * AbstractView to change and show graphs.
	 * 
	 * @see #IAbstractView
	 */
	private IAbstractView myAbstractView;

	/**
	 * Constructor for creating ListForFunctions with AbstractView.
	 * 
	 * @param abstractView
	 *            the AbstractView to show.
	 */
	public ListForFunctions(IAbstractView abstractView) {
		super(new DefaultListModel());
		myAbstractView = abstractView;
		myAbstractView.addListener(this);
		// Only one function can be selected at a time.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new FunctionListCellRenderer());
	}

	public void processEvent(IEvent e) {
		// Repaints on every event except "changeGrapgProperties".
		if (!e.getTextOfEvent().equals("changeGrapgProperties")) {
			repaint();
		}
	}

	/**
	 * Method to set AbstractView.
	 * 
	 * @param newView
	 *            AbstractView to set.
	 */
	public void setAbstractView(IAbstractView newView) {
		myAbstractView = newView;
		// This registers with the new view; nothing here removes the listener from the previous
		// one.
		myAbstractView.addListener(this);
	}

	/**
	 * class of ListCellRenderer to add renderer to ListForFunction.
	 * 
	 * @see #ListCellRenderer
	 */
	private class FunctionListCellRenderer extends JPanel implements
			ListCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * label with image (icon) and string.
		 */
		private JLabel label;

		/**
		 * checkbox to show the graph.
		 */
		private JCheckBox checkBox;

		/**
		 * constructor to create cell for list.
		 */
		private FunctionListCellRenderer() {
			label = new JLabel();
			checkBox = new JCheckBox();

			setLayout(new BorderLayout());

			add(checkBox, BorderLayout.WEST);
			add(label, BorderLayout.CENTER);
		}

		/**
		 * method which returns component of list cell-renderer.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Every entry in the list model must be an IGraph. One panel is reused for every cell,
			// so each property is set again on every call.
			IGraph graph = (IGraph) value;

			label.setIcon(getIcon(graph));
			label.setText("Y = " + graph.getFunction().getText());
			label.setIconTextGap(10);
			label.setHorizontalTextPosition(SwingConstants.RIGHT);

			checkBox.setSelected(graph.isGraphPaint());

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			if (cellHasFocus) {
				setBorder(new LineBorder(Color.BLACK));
			} else {
				setBorder(null);
			}

			return this;
		}

		/**
		 * Return URL of file (by name).
		 * 
		 * @param fileName
		 *            String name of file.
		 * @return URL of file.
		 */
		private URL getURL(String fileName) {
			// getResource returns null when the file is absent.
			return getClass().getClassLoader().getResource(fileName);
		}

		/**
		 * return ImageIcon from IGraph.
		 * 
		 * @param graph
		 *            IGraph.
		 * @return ImageIcon.
		 */
		private ImageIcon getIcon(IGraph graph) {
			Color color = graph.getProperties().getColor();
			// Colors are compared by reference, so only these four Color constants get an icon.
			// Any other color returns null, and the label then shows only the text.
			if (color == Color.BLACK) {
				return new ImageIcon(
						getURL("org/pritazo/chekh/paint_graph/icon/Black.gif"));
			}
			if (color == Color.RED) {
				return new ImageIcon(
						getURL("org/pritazo/chekh/paint_graph/icon/Red.gif"));
			}
			if (color == Color.BLUE) {
				return new ImageIcon(
						getURL("org/pritazo/chekh/paint_graph/icon/Blue.gif"));
			}
			if (color == Color.GREEN) {
				return new ImageIcon(
						getURL("org/pritazo/chekh/paint_graph/icon/Green.gif"));
			}

			return null;
		}
	}

}
