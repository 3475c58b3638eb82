/*
 * Builds the main window of a function-plotting editor: a list of graphs on the left, a drawing
 * panel on the right, and a toolbar plus menus above them. Every edit (add, delete, change,
 * visibility toggle, pan, zoom, interval change) is applied to both the list model and the shared
 * abstract view. Each edit is then pushed onto the undo stack as a CompliteActions object, and the
 * redo stack is replaced with an empty one. Undo and redo move one action between the two stacks
 * and call its undo or redo. A dirty flag, mirrored by the Save button and menu item, tracks
 * unsaved work; New, Open and closing all pass through confirm(), and New, Open and a successful
 * save empty both stacks.
 */
package org.pritazo.chekh.paint_graph.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;

import org.pritazo.chekh.paint_graph.abstact_view.IAbstractView;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.abstact_view.IGraphProperties;
import org.pritazo.chekh.paint_graph.abstact_view.impl.AbstractViewFactory;
import org.pritazo.chekh.paint_graph.abstact_view.impl.GraphFactory;
import org.pritazo.chekh.paint_graph.io.reader.Reader;
import org.pritazo.chekh.paint_graph.io.writer.Writer;
import org.pritazo.chekh.paint_graph.model.IFunction;
import org.pritazo.chekh.paint_graph.view.ListForFunctions;
import org.pritazo.chekh.paint_graph.view.PaintPanel;
import org.pritazo.chekh.paint_graph.view.dialogs.AddFunctionDialog;
import org.pritazo.chekh.paint_graph.view.dialogs.ChangeVisibleIntervalDialog;
import org.pritazo.chekh.paint_graph.view.dialogs.DifferencialDialog;
import org.pritazo.chekh.paint_graph.view.dialogs.IntegralDialog;
import org.pritazo.chekh.paint_graph.view.dialogs.TangentOrNormalDialog;
import org.xml.sax.SAXException;

/**
 * Main frame. One abstract view instance is shared by the list and the paint panel, and New and
 * Open replace it with a fresh one in both places.
 */
public class MainUI extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Classpath prefix resolved through getURL. Most actions append their name and ".png" to it to
	 * find their icon; for example, the name "Save" gives ".../icon/Save.png".
	 */
	public static final String ICON_PATH = "org/pritazo/chekh/paint_graph/icon/";

	/**
	 * A single chooser serves opening, saving and picture export. Each caller sets the title,
	 * selection mode and filter again before showing it, so settings left by the previous use do
	 * not leak through.
	 */
	private final JFileChooser myFileChooser = new JFileChooser();
	private final FileFilter PAINT_GRAPH_FILTER = new PaintGraphFileFilter();
	private final FileFilter IMAGE_FILTER = new ImageFileFilter();

	/**
	 * True while the document matches its last new, opened or saved state. confirm() skips its
	 * prompt when this is true, and the Save button and item are disabled in the same places the
	 * flag is set to true.
	 */
	private boolean myDocumentIsSaved = true;
	/**
	 * Path of the current document. The empty string means no file yet, which makes save(false)
	 * show the chooser instead of writing directly.
	 */
	private String fileName = "";

	/**
	 * Pan step in graph units for the Left and Right actions, which shift both X bounds by this
	 * amount.
	 */
	private final double deltaX = 2;
	/**
	 * Pan step in graph units for the Up and Down actions, which shift both Y bounds by this
	 * amount.
	 */
	private final double deltaY = 2;

	private PaintPanel myPaintPanel;
	private ListForFunctions myFunctionsList;

	/**
	 * The dialogs are created once, during field initialisation, with this frame as owner, and
	 * reused for every invocation. Callers reset the formula and properties before each use.
	 */
	private AddFunctionDialog myAddFormulaDialog = new AddFunctionDialog(this);
	private TangentOrNormalDialog myTangentOrNormalDialog = new TangentOrNormalDialog(
			this);
	private DifferencialDialog myDifferencialDialog = new DifferencialDialog(
			this);
	private IntegralDialog myIntegralDialog = new IntegralDialog(this);
	private ChangeVisibleIntervalDialog myVisibleIntervalDialog = new ChangeVisibleIntervalDialog(
			this);

	/**
	 * The Save button and item are always enabled or disabled together with the dirty flag.
	 */
	private JButton mySaveButton;
	private JMenuItem mySaveItem;

	/**
	 * Enabled by the selection listener only while the function list has a selection.
	 */
	private JButton myDeleteButton;
	private JMenuItem myDeleteItem;

	/**
	 * Enabled by the list data listener only while the list holds at least one graph.
	 */
	private JButton myTangentOrNormalButton;
	private JMenuItem myTangentOrNormalItem;

	private JButton myRedoButton;
	private JButton myUndoButton;

	/**
	 * The top of the undo stack is the most recently applied edit. The redo stack holds undone
	 * edits; any new edit replaces it with an empty stack, so an undone branch cannot be redone
	 * after a fresh change.
	 */
	private Stack<CompliteActions> myUndoStack = new Stack<CompliteActions>();
	private Stack<CompliteActions> myRedoStack = new Stack<CompliteActions>();

	/**
	 * When this toggle is selected, dragging on the paint panel draws a rectangle that becomes the
	 * new visible area on release.
	 */
	private JToggleButton myScaleButton;

	public MainUI() {
		super("PaintGraph");
		// Closing does nothing by default, so the window listener can run confirm(). That call may
		// cancel the close or save first; dispose runs only if it returns true.
		this
				.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				if (confirm()) {
					dispose();
				}
			}
		});
		// The same view object is passed to both the panel and the list, so each sees the same
		// graphs.
		IAbstractView abstractView = AbstractViewFactory.createAbsractView();
		myPaintPanel = new PaintPanel(abstractView);
		myFunctionsList = new ListForFunctions(abstractView);
		Box graph = Box.createHorizontalBox();
		graph.setBorder(new EmptyBorder(12, 12, 12, 12));
		JPanel panelForListFunction = new JPanel(new BorderLayout());
		panelForListFunction.setBorder(new TitledBorder("Список функций"));
		JScrollPane scrPane = new JScrollPane(myFunctionsList);
		scrPane.setBorder(null);
		panelForListFunction.add(scrPane, BorderLayout.CENTER);

		JButton enter = new JButton("Добавить формулу");
		enter.addActionListener(new AddAction("Add"));
		JPanel p = new JPanel(new BorderLayout());
		p.add(enter, BorderLayout.SOUTH);
		p.add(panelForListFunction, BorderLayout.CENTER);

		p.setPreferredSize(new Dimension(200, 500));
		// Caps the width at 200 while keeping the maximum height. The horizontal Box therefore
		// gives any extra width to the paint panel rather than to the list.
		p.setMaximumSize(new Dimension(200, p.getMaximumSize().height));

		myFunctionsList.addMouseListener(new FunctionListMouseListener());
		myFunctionsList.addKeyListener(new FunctionListKeyListener());
		// This listener reads the button and item fields only when selection events arrive. Those
		// fields are assigned later in this constructor by createToolBar and crateMenuBar.
		myFunctionsList
				.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
					public void valueChanged(
							javax.swing.event.ListSelectionEvent e) {
						JList list = (JList) e.getSource();
						if (list.isSelectionEmpty()) {
							myDeleteButton.setEnabled(false);
							myDeleteItem.setEnabled(false);
						} else {
							myDeleteButton.setEnabled(true);
							myDeleteItem.setEnabled(true);
						}
					}
				});

		// Keeps Tangent-or-Normal usable only while graphs exist. An addition always leaves the
		// list non-empty, so intervalAdded enables both widgets without checking the size.
		myFunctionsList.getModel().addListDataListener(
				new javax.swing.event.ListDataListener() {

					public void intervalRemoved(
							javax.swing.event.ListDataEvent e) {
						// After a removal, only an empty list disables the widgets; removing one
						// of several graphs leaves them enabled.
						if (((javax.swing.ListModel) e.getSource()).getSize() == 0) {
							myTangentOrNormalButton.setEnabled(false);
							myTangentOrNormalItem.setEnabled(false);
						}
					}

					public void intervalAdded(javax.swing.event.ListDataEvent e) {
						myTangentOrNormalButton.setEnabled(true);
						myTangentOrNormalItem.setEnabled(true);
					}

					public void contentsChanged(
							javax.swing.event.ListDataEvent e) {
						if (((javax.swing.ListModel) e.getSource()).getSize() == 0) {
							myTangentOrNormalButton.setEnabled(false);
							myTangentOrNormalItem.setEnabled(false);
						} else {
							myTangentOrNormalButton.setEnabled(true);
							myTangentOrNormalItem.setEnabled(true);
						}
					}
				});
		// One object receives both motion and button events, so the drag flag set in mouseDragged
		// is seen by mouseReleased.
		PaintPanelMouseListener listener = new PaintPanelMouseListener();
		myPaintPanel.addMouseMotionListener(listener);
		myPaintPanel.addMouseListener(listener);
		myPaintPanel.setPreferredSize(new Dimension(500, 500));
		graph.add(p);
		graph.add(Box.createHorizontalStrut(5));
		graph.add(myPaintPanel);
		setJMenuBar(crateMenuBar());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createToolBar(), BorderLayout.NORTH);
		getContentPane().add(graph, BorderLayout.CENTER);

		// Gives the list the panel's background so the two areas look alike.
		myFunctionsList.setBackground(myPaintPanel.getBackground());
		myFileChooser.addChoosableFileFilter(PAINT_GRAPH_FILTER);
		myFileChooser.addChoosableFileFilter(IMAGE_FILTER);
		// pack sizes the frame from the preferred sizes set above (200 wide for the list, 500x500
		// for the panel) before it is shown.
		pack();
		setVisible(true);
	}

	/**
	 * Most toolbar entries are separate Action instances from their menu counterparts. The button
	 * and the menu item are therefore enabled and disabled individually, which is why both are
	 * stored.
	 */
	private JToolBar createToolBar() {
		JToolBar tb = new JToolBar();

		tb.add(new NewAction("New"));
		tb.add(new OpenAction("Open"));
		// JToolBar.add(Action) returns the created JButton; it is kept so that edits and saves can
		// toggle it.
		mySaveButton = tb.add(new SaveAction("Save"));
		mySaveButton.setEnabled(false);
		tb.addSeparator();

		tb.add(new AddAction("Add"));
		myDeleteButton = tb.add(new DeleteAction("Delete"));
		myDeleteButton.setEnabled(false);
		tb.addSeparator();

		tb.add(new DifferencialAction("Differentation"));
		myTangentOrNormalButton = tb.add(new TangentOrNormalAction("Tangent"));
		myTangentOrNormalButton.setEnabled(false);
		tb.add(new IntegralAction("Integration"));
		tb.addSeparator();

		myUndoButton = tb.add(new UndoAction("Undo"));
		myUndoButton.setEnabled(false);
		myRedoButton = tb.add(new RedoAction("Redo"));
		myRedoButton.setEnabled(false);
		tb.addSeparator();

		tb.add(new LeftAction("Left"));
		tb.add(new RightAction("Right"));
		tb.add(new UpAction("Up"));
		tb.add(new DownAction("Down"));
		tb.addSeparator();

		// The zoom toggle has no action of its own; only its selected state is read by
		// PaintPanelMouseListener.
		myScaleButton = new JToggleButton(new ImageIcon(getURL(ICON_PATH
				+ "MashtabPlus.png")));
		tb.add(myScaleButton);
		tb.addSeparator();

		tb.add(new ChangeVisibleIntervalAction("Limits"));

		return tb;
	}

	private JMenuBar crateMenuBar() {
		JMenuBar menu = new JMenuBar();
		menu.add(createFileMenu());
		menu.add(createGraphicsMenu());
		return menu;
	}

	private JMenu createFileMenu() {
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.add(new JMenuItem(new NewAction("New")));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(new OpenAction("Open")));
		mySaveItem = fileMenu.add(new JMenuItem(new SaveAction("Save")));
		mySaveItem.setEnabled(false);

		fileMenu.add(new JMenuItem(new SaveAsAction("Save as ... ")));
		// Renders the panel, at its current on-screen size, into an RGB image and writes it as
		// PNG. A name with no dot gets ".png" appended, so "chart" becomes "chart.png", while
		// "chart.jpg" is kept as typed but still holds PNG data.
		JMenuItem saveAsPicture = new JMenuItem("Save as picture");
		saveAsPicture.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				myFileChooser.setDialogTitle("Сохранить как картинку");
				myFileChooser
						.setFileSelectionMode(JFileChooser.FILES_ONLY);
				myFileChooser.setFileFilter(IMAGE_FILTER);
				int res = myFileChooser.showSaveDialog(MainUI.this);
				if (res == JFileChooser.APPROVE_OPTION) {
					Dimension size = myPaintPanel.getSize();
					BufferedImage image = new BufferedImage(size.width,
							size.height, BufferedImage.TYPE_INT_RGB);
					// Paints the panel into the off-screen image's graphics instead of the screen.
					myPaintPanel.paint(image.getGraphics());
					String name = myFileChooser.getSelectedFile().getPath();
					if (!myFileChooser.getSelectedFile().getName()
							.contains(".")) {
						name = name + ".png";
					}
					try {
						ImageIO.write(image, "png", new File(name));
					} catch (java.io.IOException ex) {
						JOptionPane.showMessageDialog(MainUI.this,
								"Ошибка записи в файла!", "Ошибка",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		fileMenu.add(saveAsPicture);
		fileMenu.addSeparator();
		JMenuItem exit = new JMenuItem("Exit");
		// Ctrl+Q triggers the same confirm-then-dispose path as the window's close box.
		exit.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		exit.setMnemonic(KeyEvent.VK_X);
		exit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (confirm()) {
					dispose();
				}
			}
		});
		fileMenu.add(exit);

		return fileMenu;
	}

	private JMenu createGraphicsMenu() {
		JMenu graphMenu = new JMenu("Graphics");
		graphMenu.setMnemonic(KeyEvent.VK_G);
		graphMenu.add(new JMenuItem(new AddAction("Add")));
		myDeleteItem = graphMenu.add(new JMenuItem(new DeleteAction("Delete")));
		myDeleteItem.setEnabled(false);
		graphMenu.addSeparator();

		// JMenu.add(Action) builds the item directly. It is not stored because differentiation is
		// never disabled.
		graphMenu.add(new DifferencialAction("Differentation"));
		myTangentOrNormalItem = graphMenu
				.add(new JMenuItem(new TangentOrNormalAction(
						"Tangent or Normal")));
		myTangentOrNormalItem.setEnabled(false);

		graphMenu.addSeparator();
		graphMenu.add(new JMenuItem(new IntegralAction("Integration")));
		return graphMenu;
	}

	/**
	 * Lets the user pick a .pgr file and replaces the whole document with its contents. The
	 * chooser is preselected on the current file name.
	 */
	private void open() {
		myFileChooser.setDialogTitle("Открыть...");
		myFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		myFileChooser.setFileFilter(PAINT_GRAPH_FILTER);
		myFileChooser.setSelectedFile(new File(fileName));
		int res = myFileChooser.showOpenDialog(this);
		if (res == JFileChooser.APPROVE_OPTION) {
			try {
				// The file is read before any current state is touched. A read or parse failure
				// only shows an error, and the open document stays as it was.
				Reader r = new Reader(myFileChooser.getSelectedFile().getPath());
				List<IGraph> graphs = r.read();
				IAbstractView abstractView = AbstractViewFactory
						.createAbsractView();
				DefaultListModel listModel = (DefaultListModel) myFunctionsList
						.getModel();
				// The old list entries are cleared before the views are swapped, so the list never
				// shows graphs belonging to the discarded view.
				listModel.removeAllElements();
				myFunctionsList.setAbstractView(abstractView);
				myPaintPanel.setAbstractView(abstractView);
				myPaintPanel.setMinimunVisibleX(r.getMinimunVisibleX());
				myPaintPanel.setMaximunVisibleX(r.getMaximunVisibleX());
				myPaintPanel.setMinimunVisibleY(r.getMinimunVisibleY());
				myPaintPanel.setMaximunVisibleY(r.getMaximunVisibleY());
				// Undo history belongs to the previous document and would refer to graphs that are
				// gone, so both stacks are emptied.
				deselectUndoAndRedo();
				// The list is filled in file order and the view then receives the same list, so
				// both hold the graphs in the same order.
				for (IGraph g : graphs) {
					listModel.addElement(g);
				}
				abstractView.addAllGraphs(graphs);
				myDocumentIsSaved = true;
				mySaveButton.setEnabled(false);
				mySaveItem.setEnabled(false);
				fileName = myFileChooser.getSelectedFile().getPath();
			} catch (java.io.IOException ex) {
				JOptionPane.showMessageDialog(this,
						"Ошибка чтения файла!", "Ошибка",
						JOptionPane.ERROR_MESSAGE);
			} catch (SAXException ex) {
				JOptionPane
						.showMessageDialog(this,
								"Файл не может быть прочитн. Ошибка формата файла!",
								"Ошибка", JOptionPane.ERROR_MESSAGE);
			} catch (ParserConfigurationException ex) {
				JOptionPane
						.showMessageDialog(this,
								"Файл не может быть прочитн. Ошибка формата файла!",
								"Ошибка", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Writes the document and returns true on success. Save As, or having no file name yet, shows
	 * the chooser; cancelling it returns false without writing. A chosen name with no dot gets
	 * ".pgr", so "plot" becomes "plot.pgr" while "plot.xml" stays as typed.
	 */
	private boolean save(boolean isSaveAs) {
		String fileName;
		if (isSaveAs || this.fileName.equals("")) {
			myFileChooser.setDialogTitle("Сохранение файла");
			myFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			myFileChooser.setSelectedFile(new File(this.fileName));
			myFileChooser.setFileFilter(PAINT_GRAPH_FILTER);
			int res = myFileChooser.showSaveDialog(this);
			if (res == JFileChooser.APPROVE_OPTION) {
				fileName = myFileChooser.getSelectedFile().getPath();
				if (!myFileChooser.getSelectedFile().getName().contains(".")) {
					fileName += ".pgr";
				}
			} else {
				return false;
			}
		} else {
			fileName = this.fileName;
		}
		try {
			// The file stores every graph of the current view together with the four visible
			// bounds of the panel.
			new Writer(fileName, myPaintPanel.getAbstractView(), myPaintPanel
					.getMinimunVisibleX(), myPaintPanel.getMaximunVisibleX(),
					myPaintPanel.getMinimunVisibleY(), myPaintPanel
							.getMaximunVisibleY()).write();
			// Emptying the stacks here means a later return to an empty undo stack corresponds to
			// this saved state, which UndoAction relies on when it marks the document saved.
			deselectUndoAndRedo();
			myDocumentIsSaved = true;
			mySaveButton.setEnabled(false);
			mySaveItem.setEnabled(false);
			// The field is updated only after a successful write, so a failed Save As keeps the
			// previous path.
			this.fileName = fileName;
			return true;
		} catch (java.io.IOException ex) {
			JOptionPane.showMessageDialog(this,
					"Ошибка записи в файла!", "Ошибка",
					JOptionPane.ERROR_MESSAGE);
		} catch (ParserConfigurationException ex) {
			JOptionPane.showMessageDialog(this,
					"Ошибка записи!", "Ошибка", JOptionPane.ERROR_MESSAGE);
		} catch (javax.xml.transform.TransformerException ex) {
			JOptionPane.showMessageDialog(this,
					"Ошибка записи!", "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
		// Reached only after an error message. confirm() passes this false on, so the pending
		// close, New or Open does not go ahead.
		return false;
	}

	/**
	 * Installs fresh empty stacks rather than clearing the old ones and disables both buttons; the
	 * saved state is left to the caller.
	 */
	private void deselectUndoAndRedo() {
		myUndoStack = new Stack<CompliteActions>();
		myRedoStack = new Stack<CompliteActions>();
		myRedoButton.setEnabled(false);
		myUndoButton.setEnabled(false);
	}

	/**
	 * Opens the formula dialog pre-filled with the graph's formula and properties; a null result
	 * means the user cancelled and nothing happens. If the formula text changed, a new graph
	 * object takes the old one's place at the same index and keeps its visibility flag. Otherwise
	 * the existing graph only receives the dialog's range, segment count and colour. In both cases
	 * the redo stack is reset and the document marked unsaved.
	 */
	private void changeGraph(int index, JList list) {
		DefaultListModel listModel = (DefaultListModel) list.getModel();
		IGraph graph = (IGraph) listModel.getElementAt(index);
		IFunction function = graph.getFunction();
		myAddFormulaDialog.setFunction(function.getText());
		myAddFormulaDialog.setProperties(graph.getProperties());
		IFunction newFunction = myAddFormulaDialog.createFunction(true);
		if (newFunction != null) {
			if (!function.getText().equals(newFunction.getText())) {
				boolean isPaint = graph.isGraphPaint();
				IGraph newGraph = GraphFactory.createGraph(newFunction,
						myAddFormulaDialog.getMinX(), myAddFormulaDialog
								.getMaxX(), myAddFormulaDialog
								.getCountOfSegment(), myAddFormulaDialog
								.getColor(), isPaint);
				listModel.removeElement(graph);
				// Removing and then inserting at the saved index keeps the position. For example,
				// editing index 2 of [a, b, c, d] gives [a, b, c', d].
				listModel.add(index, newGraph);
				myPaintPanel.getAbstractView().changeGraph(graph, newGraph);

				// The undo button is enabled by ChangeGraphCompliteAction's constructor rather
				// than here.
				myUndoStack.push(new ChangeGraphCompliteAction(graph, newGraph));
			} else {
				// The old properties are fetched before setProperties and the new ones after it,
				// so the recorded action can restore either state.
				IGraphProperties oldProperties = graph.getProperties();
				myPaintPanel.getAbstractView().setProperties(graph,
						myAddFormulaDialog.getMinX(),
						myAddFormulaDialog.getMaxX(),
						myAddFormulaDialog.getCountOfSegment(),
						myAddFormulaDialog.getColor());
				myUndoStack.push(new ChangePropertiesCompliteAction(graph,
						oldProperties, graph.getProperties()));
				myUndoButton.setEnabled(true);
			}
			myRedoStack = new Stack<CompliteActions>();
			myRedoButton.setEnabled(false);
			myDocumentIsSaved = false;
			mySaveButton.setEnabled(true);
			mySaveItem.setEnabled(true);
		}
	}

	/**
	 * A null function is the cancelled-dialog result and is ignored with nothing recorded.
	 * Otherwise the new graph is created visible, appended to the end of both the list and the
	 * view, and recorded for undo.
	 */
	private void addGraph(IFunction function) {
		if (function != null) {
			IGraph graph = GraphFactory.createGraph(function, myAddFormulaDialog
					.getMinX(), myAddFormulaDialog.getMaxX(),
					myAddFormulaDialog.getCountOfSegment(), myAddFormulaDialog
							.getColor(), true);
			DefaultListModel listModel = (DefaultListModel) myFunctionsList
					.getModel();
			listModel.addElement(graph);
			myPaintPanel.getAbstractView().addGraph(graph);
			myUndoStack.push(new AddCompliteAction(graph));
			myRedoStack = new Stack<CompliteActions>();
			myRedoButton.setEnabled(false);
			myUndoButton.setEnabled(true);
			myDocumentIsSaved = false;
			mySaveButton.setEnabled(true);
			mySaveItem.setEnabled(true);
		}
	}

	private void deleteGraph(IGraph graph) {
		DefaultListModel listModel = (DefaultListModel) myFunctionsList
				.getModel();
		// The index is captured before removal so that undo can put the graph back in the same
		// row. For example, deleting c from [a, b, c] records index 2.
		int index = listModel.indexOf(graph);
		listModel.removeElement(graph);
		myPaintPanel.getAbstractView().removeGraph(graph);
		myUndoStack.push(new RemoveCompliteAction(index, graph));
		myRedoStack = new Stack<CompliteActions>();
		myRedoButton.setEnabled(false);
		myUndoButton.setEnabled(true);
		myDocumentIsSaved = false;
		mySaveButton.setEnabled(true);
		mySaveItem.setEnabled(true);
	}

	/**
	 * Directories are accepted so the user can navigate into them. Files are matched by a
	 * case-sensitive ".pgr" suffix.
	 */
	private class PaintGraphFileFilter extends javax.swing.filechooser.FileFilter {
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			return f.getName().endsWith(".pgr");
		}

		@Override
		public String getDescription() {
			return "Графики (*.pgr)";
		}
	}

	/**
	 * Same rule as the .pgr filter, but for the ".png" suffix used by picture export.
	 */
	private class ImageFileFilter extends javax.swing.filechooser.FileFilter {
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			return f.getName().endsWith(".png");
		}

		@Override
		public String getDescription() {
			return "Изображения PNG (*.png)";
		}
	}

	/**
	 * Delete removes the selected graph, and Enter opens the edit dialog for it. A key press with
	 * no selection (index -1) is ignored.
	 */
	private class FunctionListKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			JList list = (JList) e.getSource();
			int index = list.getSelectedIndex();
			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				if (index != -1) {
					DefaultListModel listModel = (DefaultListModel) list
							.getModel();
					deleteGraph((IGraph) listModel.getElementAt(index));
				}
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (index != -1) {
					changeGraph(index, list);
					// Reselects the same row after editing, because the graph in it may have been
					// replaced by a new object.
					list.setSelectedIndex(index);
				}
			}
		}

	}

	/**
	 * A single left click on the checkbox drawn inside a cell toggles that graph's visibility. A
	 * double left click opens the edit dialog.
	 */
	private class FunctionListMouseListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			JList list = (JList) e.getSource();
			int index = list.locationToIndex(e.getPoint());
			DefaultListModel listModel = (DefaultListModel) list.getModel();
			if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e)) {
				Point p = e.getPoint();
				ListCellRenderer r = list.getCellRenderer();
				// locationToIndex returns the nearest cell even for points below the last item.
				// The bounds check makes sure the click is actually inside that cell.
				Rectangle cellBounds = list.getCellBounds(index, index);
				if (index != -1 && r != null && cellBounds != null
						&& cellBounds.contains(p)) {
					IGraph graph = (IGraph) listModel.get(index);
					ListSelectionModel lsm = list.getSelectionModel();
					// Recreates the renderer component exactly as the cell is painted, sizes it to
					// the cell, and asks which child lies under the click translated into cell
					// coordinates. For example, a cell at (0, 40) clicked at (10, 48) is probed at
					// (10, 8).
					Component component = r.getListCellRendererComponent(list,
							graph, index, lsm.isSelectedIndex(index), list
									.hasFocus()
									&& lsm.getLeadSelectionIndex() == index);
					component.setSize(cellBounds.width, cellBounds.height);
					component = component.getComponentAt((int) (p.getX() - cellBounds
							.getX()), (int) (p.getY() - cellBounds.getY()));
					if (component instanceof JCheckBox) {
						boolean isPaint = graph.isGraphPaint();
						myPaintPanel.getAbstractView().setGraphPaint(graph,
								!isPaint);
						// The toggle is recorded like any other edit, so it can be undone, and it
						// marks the document unsaved.
						myUndoStack.push(new ChangeGraphPaintCompliteAction(
								graph));

						myRedoStack = new Stack<CompliteActions>();
						myRedoButton.setEnabled(false);
						myUndoButton.setEnabled(true);
						myDocumentIsSaved = false;
						mySaveButton.setEnabled(true);
						mySaveItem.setEnabled(true);
					}
				}
			} else if (e.getClickCount() == 2
					&& SwingUtilities.isLeftMouseButton(e)) {
				// -1 here means the list has no cells to hit.
				if (index == -1) {
					return;
				}
				changeGraph(index, list);
			}
		}
	}

	/**
	 * Handles hover highlighting and the drag-to-zoom gesture on the paint panel. The gesture
	 * works in three steps: press stores the start point, drag updates the rectangle, and release
	 * applies it as the new visible area.
	 */
	private class PaintPanelMouseListener extends
			java.awt.event.MouseMotionAdapter implements
			java.awt.event.MouseListener {
		/**
		 * Set only by a drag in zoom mode, so a press and release without movement does not change
		 * the view.
		 */
		private boolean myMouseIsDragged = false;

		@Override
		public void mouseMoved(java.awt.event.MouseEvent e) {
			// Lets the panel highlight the graph under the pointer.
			myPaintPanel.updateGraphSelection(e.getPoint());
		}

		@Override
		public void mouseDragged(java.awt.event.MouseEvent e) {
			if (myScaleButton.isSelected()) {
				myMouseIsDragged = true;
				myPaintPanel.setRectPaint(true);
				myPaintPanel.setEndPointForScale(e.getPoint());
				myPaintPanel.repaint();
			}
		}

		/**
		 * Empty, but required by the MouseListener interface.
		 */
		public void mouseClicked(java.awt.event.MouseEvent e) {
		}

		/**
		 * The cursor is chosen on entry only. Toggling zoom mode while the pointer is already over
		 * the panel changes the cursor at the next entry.
		 */
		public void mouseEntered(java.awt.event.MouseEvent e) {
			if (myScaleButton.isSelected()) {
				myPaintPanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			} else {
				myPaintPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}

		public void mouseExited(java.awt.event.MouseEvent e) {
			// Clears the hover highlight when the pointer leaves the panel.
			myPaintPanel.deselectedAllGraph();
		}

		public void mousePressed(java.awt.event.MouseEvent e) {
			if (myScaleButton.isSelected()) {
				myPaintPanel.setBeginPointForScale(e.getPoint());
			}
		}

		/**
		 * Captures the bounds before and after changePaintRectangle, so the undo entry holds
		 * exactly what the panel computed from the rectangle. The flag is reset first so the next
		 * gesture starts clean.
		 */
		public void mouseReleased(java.awt.event.MouseEvent e) {
			if (myMouseIsDragged) {
				myPaintPanel.setRectPaint(false);
				myMouseIsDragged = false;
				double oldMinX = myPaintPanel.getMinimunVisibleX();
				double oldMaxX = myPaintPanel.getMaximunVisibleX();
				double oldMinY = myPaintPanel.getMinimunVisibleY();
				double oldMaxY = myPaintPanel.getMaximunVisibleY();
				myPaintPanel.setEndPointForScale(e.getPoint());
				myPaintPanel.changePaintRectangle();
				double newMinX = myPaintPanel.getMinimunVisibleX();
				double newMaxX = myPaintPanel.getMaximunVisibleX();
				double newMinY = myPaintPanel.getMinimunVisibleY();
				double newMaxY = myPaintPanel.getMaximunVisibleY();
				myUndoStack.push(new ChangePropertiesPaintPanel(oldMinX,
						oldMaxX, oldMinY, oldMaxY, newMinX, newMaxX, newMinY,
						newMaxY));
				myRedoStack = new Stack<CompliteActions>();
				myRedoButton.setEnabled(false);
				myUndoButton.setEnabled(true);
				myDocumentIsSaved = false;
				mySaveButton.setEnabled(true);
				mySaveItem.setEnabled(true);
			}
		}
	}

	/**
	 * Resolves an icon path through this class's loader.
	 */
	private URL getURL(String fileName) {
		return this.getClass().getClassLoader().getResource(fileName);
	}

	/**
	 * Returns whether the caller may discard the current document. A saved document passes at
	 * once. Otherwise Cancel returns false, Yes returns the result of save(false), and any other
	 * answer, such as No, lets the caller proceed without saving.
	 */
	private boolean confirm() {
		if (myDocumentIsSaved) {
			return true;
		}
		int res = JOptionPane.showConfirmDialog(this,
				"Документ не сохранен! Сохранить?", "Подтверждение",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if (res == JOptionPane.CANCEL_OPTION) {
			return false;
		}
		// OK_OPTION has the same value as YES_OPTION, so this branch handles the Yes button.
		if (res == JOptionPane.OK_OPTION) {
			return save(false);
		}
		return true;
	}

	/**
	 * Replaces the document with an empty one after confirm(). It installs a new shared view,
	 * resets the visible area, empties the undo history and forgets the file name.
	 */
	private class NewAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private NewAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_N, ActionEvent.CTRL_MASK));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
			putValue(Action.SHORT_DESCRIPTION, "Создать новый документ");
		}

		public void actionPerformed(ActionEvent e) {
			if (confirm()) {
				IAbstractView abstractView = AbstractViewFactory
						.createAbsractView();
				DefaultListModel listModel = (DefaultListModel) myFunctionsList
						.getModel();
				listModel.removeAllElements();
				myPaintPanel.setAbstractView(abstractView);
				myFunctionsList.setAbstractView(abstractView);
				// A new document shows -10 to 10 on both axes.
				myPaintPanel.setMinimunVisibleX(-10);
				myPaintPanel.setMaximunVisibleX(10);
				myPaintPanel.setMinimunVisibleY(-10);
				myPaintPanel.setMaximunVisibleY(10);
				deselectUndoAndRedo();
				fileName = "";
				myDocumentIsSaved = true;
				mySaveButton.setEnabled(false);
				mySaveItem.setEnabled(false);
				repaint();
			}
		}
	}

	private class OpenAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private OpenAction(String name) {
			super();
			// The display name is fixed; the name argument only selects the icon file.
			putValue(Action.NAME, "Open ... ");
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_O, ActionEvent.CTRL_MASK));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
			putValue(Action.SHORT_DESCRIPTION, "Открыть документ ... ");
		}

		public void actionPerformed(ActionEvent e) {
			if (confirm()) {
				open();
			}
		}
	}

	private class SaveAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private SaveAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
			putValue(Action.SHORT_DESCRIPTION, "Сохранить");
		}

		public void actionPerformed(ActionEvent e) {
			// The result of save is ignored here; a failure has already shown its error dialog.
			save(false);
		}
	}

	private class SaveAsAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private SaveAsAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SHORT_DESCRIPTION, "Сохранить как ... ");
		}

		public void actionPerformed(ActionEvent e) {
			save(true);
		}
	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private AddAction(String name) {
			super();
			// The display name is fixed as "Add graph"; the name argument only selects the icon
			// file.
			putValue(Action.NAME, "Add graph");
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_A, ActionEvent.CTRL_MASK));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
			putValue(Action.SHORT_DESCRIPTION, "Добавить график");
		}

		public void actionPerformed(ActionEvent e) {
			// Clears any formula and properties left from earlier use before the dialog opens.
			myAddFormulaDialog.setFunction("");
			myAddFormulaDialog.setProperties(null);
			addGraph(myAddFormulaDialog.createFunction(true));
		}
	}

	private class DeleteAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private DeleteAction(String name) {
			super();
			putValue(Action.NAME, "Delete graph");
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_DELETE, 0));
			putValue(Action.SHORT_DESCRIPTION, "Удалить график");
		}

		public void actionPerformed(ActionEvent e) {
			int index = myFunctionsList.getSelectedIndex();
			if (index != -1) {
				DefaultListModel listModel = (DefaultListModel) myFunctionsList.getModel();
				deleteGraph((IGraph) listModel.getElementAt(index));
			}
		}
	}

	private class DifferencialAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private DifferencialAction(String name) {
			super();
			putValue(Action.NAME, "Differentation");
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.SHORT_DESCRIPTION,
					"Дифференцирование графика");
		}

		/**
		 * The differentiation dialog builds a function from the current graphs, or returns null on
		 * cancel. Its text is then loaded into the formula dialog so the user can set range and
		 * colour before it is added like a normal graph.
		 */
		public void actionPerformed(ActionEvent e) {
			IFunction function = myDifferencialDialog
					.createDifferencial(myPaintPanel.getAbstractView()
							.graphs());
			if (function == null) {
				return;
			}
			myAddFormulaDialog.setFunction(function.getText());
			myAddFormulaDialog.setProperties(null);
			addGraph(myAddFormulaDialog.createFunction(false));
		}
	}

	private class TangentOrNormalAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private TangentOrNormalAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH
					+ "Tangent.png")));
			putValue(Action.SHORT_DESCRIPTION, "Построить касательную или нормаль");
		}

		/**
		 * Same flow as differentiation, except the dialog returns formula text rather than a
		 * function object.
		 */
		public void actionPerformed(ActionEvent e) {
			String function = myTangentOrNormalDialog
					.createTangentOrNormal(myPaintPanel.getAbstractView()
							.graphs());
			if (function == null) {
				return;
			}
			myAddFormulaDialog.setFunction(function);
			myAddFormulaDialog.setProperties(null);
			addGraph(myAddFormulaDialog.createFunction(false));
		}
	}

	private class IntegralAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private IntegralAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.SHORT_DESCRIPTION, "Численно проинтегрировать функцию");
		}

		/**
		 * Integration only shows a result; it does not change the document, so nothing is recorded
		 * for undo.
		 */
		public void actionPerformed(ActionEvent e) {
			myIntegralDialog
					.integrate(myPaintPanel.getAbstractView().graphs());
		}
	}

	private class LeftAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private LeftAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
		}

		/**
		 * Moves the viewport by adding deltaX to both X bounds, so the curves appear to move left.
		 * For example, [-10, 10] becomes [-8, 12]. The Y bounds are recorded unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			double oldMinX = myPaintPanel.getMinimunVisibleX();
			double oldMaxX = myPaintPanel.getMaximunVisibleX();
			double oldMinY = myPaintPanel.getMinimunVisibleY();
			double oldMaxY = myPaintPanel.getMaximunVisibleY();
			double newMinX = oldMinX + deltaX;
			double newMaxX = oldMaxX + deltaX;
			myPaintPanel.setMinimunVisibleX(newMinX);
			myPaintPanel.setMaximunVisibleX(newMaxX);
			myPaintPanel.repaint();
			myUndoStack.push(new ChangePropertiesPaintPanel(oldMinX, oldMaxX,
					oldMinY, oldMaxY, newMinX, newMaxX, oldMinY, oldMaxY));
			myRedoStack = new Stack<CompliteActions>();
			myRedoButton.setEnabled(false);
			myUndoButton.setEnabled(true);
			myDocumentIsSaved = false;
			mySaveButton.setEnabled(true);
			mySaveItem.setEnabled(true);
		}
	}

	private class RightAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private RightAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
		}

		/**
		 * Subtracts deltaX from both X bounds. For example, [-10, 10] becomes [-12, 8], so the
		 * curves appear to move right.
		 */
		public void actionPerformed(ActionEvent e) {
			double oldMinX = myPaintPanel.getMinimunVisibleX();
			double oldMaxX = myPaintPanel.getMaximunVisibleX();
			double oldMinY = myPaintPanel.getMinimunVisibleY();
			double oldMaxY = myPaintPanel.getMaximunVisibleY();
			double newMinX = oldMinX - deltaX;
			double newMaxX = oldMaxX - deltaX;
			myPaintPanel.setMinimunVisibleX(newMinX);
			myPaintPanel.setMaximunVisibleX(newMaxX);
			myPaintPanel.repaint();
			myUndoStack.push(new ChangePropertiesPaintPanel(oldMinX, oldMaxX,
					oldMinY, oldMaxY, newMinX, newMaxX, oldMinY, oldMaxY));
			myRedoStack = new Stack<CompliteActions>();
			myRedoButton.setEnabled(false);
			myUndoButton.setEnabled(true);
			myDocumentIsSaved = false;
			mySaveButton.setEnabled(true);
			mySaveItem.setEnabled(true);
		}
	}

	private class UpAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private UpAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
		}

		/**
		 * Subtracts deltaY from both Y bounds. For example, [-10, 10] becomes [-12, 8]. The X
		 * bounds are recorded unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			double oldMinX = myPaintPanel.getMinimunVisibleX();
			double oldMaxX = myPaintPanel.getMaximunVisibleX();
			double oldMinY = myPaintPanel.getMinimunVisibleY();
			double oldMaxY = myPaintPanel.getMaximunVisibleY();
			double newMinY = oldMinY - deltaY;
			double newMaxY = oldMaxY - deltaY;
			myPaintPanel.setMinimunVisibleY(newMinY);
			myPaintPanel.setMaximunVisibleY(newMaxY);
			myPaintPanel.repaint();
			myUndoStack.push(new ChangePropertiesPaintPanel(oldMinX, oldMaxX,
					oldMinY, oldMaxY, oldMinX, oldMaxX, newMinY, newMaxY));
			myRedoStack = new Stack<CompliteActions>();
			myRedoButton.setEnabled(false);
			myUndoButton.setEnabled(true);
			myDocumentIsSaved = false;
			mySaveButton.setEnabled(true);
			mySaveItem.setEnabled(true);
		}
	}

	private class DownAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private DownAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
		}

		/**
		 * Adds deltaY to both Y bounds. For example, [-10, 10] becomes [-8, 12].
		 */
		public void actionPerformed(ActionEvent e) {
			double oldMinX = myPaintPanel.getMinimunVisibleX();
			double oldMaxX = myPaintPanel.getMaximunVisibleX();
			double oldMinY = myPaintPanel.getMinimunVisibleY();
			double oldMaxY = myPaintPanel.getMaximunVisibleY();
			double newMinY = oldMinY + deltaY;
			double newMaxY = oldMaxY + deltaY;
			myPaintPanel.setMinimunVisibleY(newMinY);
			myPaintPanel.setMaximunVisibleY(newMaxY);
			myPaintPanel.repaint();
			myUndoStack.push(new ChangePropertiesPaintPanel(oldMinX, oldMaxX,
					oldMinY, oldMaxY, oldMinX, oldMaxX, newMinY, newMaxY));
			myRedoStack = new Stack<CompliteActions>();
			myRedoButton.setEnabled(false);
			myUndoButton.setEnabled(true);
			myDocumentIsSaved = false;
			mySaveButton.setEnabled(true);
			mySaveItem.setEnabled(true);
		}
	}

	private class ChangeVisibleIntervalAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private ChangeVisibleIntervalAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
		}

		public void actionPerformed(ActionEvent e) {
			// show returns true only when the user accepts, which is the only case in which bounds
			// change and an undo entry is pushed.
			if (myVisibleIntervalDialog.show(myPaintPanel.getMinimunVisibleX(),
					myPaintPanel.getMaximunVisibleX(), myPaintPanel
							.getMinimunVisibleY(), myPaintPanel
							.getMaximunVisibleY())) {
				double oldMinX = myPaintPanel.getMinimunVisibleX();
				double oldMaxX = myPaintPanel.getMaximunVisibleX();
				double oldMinY = myPaintPanel.getMinimunVisibleY();
				double oldMaxY = myPaintPanel.getMaximunVisibleY();
				myPaintPanel.setMinimunVisibleX(myVisibleIntervalDialog
						.getMinX());
				myPaintPanel.setMaximunVisibleX(myVisibleIntervalDialog
						.getMaxX());
				myPaintPanel.setMinimunVisibleY(myVisibleIntervalDialog
						.getMinY());
				myPaintPanel.setMaximunVisibleY(myVisibleIntervalDialog
						.getMaxY());
				myPaintPanel.repaint();
				// The new bounds are read back from the panel after setting, so the undo entry
				// holds the values the panel actually keeps.
				double newMinX = myPaintPanel.getMinimunVisibleX();
				double newMaxX = myPaintPanel.getMaximunVisibleX();
				double newMinY = myPaintPanel.getMinimunVisibleY();
				double newMaxY = myPaintPanel.getMaximunVisibleY();
				myUndoStack.push(new ChangePropertiesPaintPanel(oldMinX,
						oldMaxX, oldMinY, oldMaxY, newMinX, newMaxX, newMinY,
						newMaxY));
				myRedoStack = new Stack<CompliteActions>();
				myRedoButton.setEnabled(false);
				myUndoButton.setEnabled(true);
				myDocumentIsSaved = false;
				mySaveButton.setEnabled(true);
				mySaveItem.setEnabled(true);
			}
		}
	}

	private class UndoAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private UndoAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
			putValue(Action.SHORT_DESCRIPTION, "Отмена последней операции");
		}

		/**
		 * Moves the top action from the undo stack to the redo stack and reverts it.
		 */
		public void actionPerformed(ActionEvent e) {
			// Stack.push returns its argument, so undo() is called on the action just moved.
			myRedoStack.push(myUndoStack.pop()).undo();
			// Save, New and Open all empty the stacks, so an empty undo stack means the document
			// is back at that state and counts as saved.
			if (myUndoStack.isEmpty()) {
				myUndoButton.setEnabled(false);
				myDocumentIsSaved = true;
				mySaveButton.setEnabled(false);
				mySaveItem.setEnabled(false);
			}
			myRedoButton.setEnabled(true);
		}
	}

	private class RedoAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private RedoAction(String name) {
			super();
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new ImageIcon(getURL(ICON_PATH + name
					+ ".png")));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
			putValue(Action.SHORT_DESCRIPTION, "Повтор последней отмененной операции");
		}

		/**
		 * Moves the top action back to the undo stack and reapplies it. Redo always leaves the
		 * document unsaved.
		 */
		public void actionPerformed(ActionEvent e) {
			myUndoStack.push(myRedoStack.pop()).redo();
			if (myRedoStack.isEmpty()) {
				myRedoButton.setEnabled(false);
			}
			myUndoButton.setEnabled(true);
			myDocumentIsSaved = false;
			mySaveButton.setEnabled(true);
			mySaveItem.setEnabled(true);
		}
	}

	/**
	 * A reversible edit. undo reverts it and redo reapplies it against the current list and view,
	 * and the same object moves between the two stacks as often as the user likes.
	 */
	private interface CompliteActions {
		public abstract void redo();

		public abstract void undo();
	}

	/**
	 * Replaces one graph object with another in the same list row and in the view.
	 */
	private class ChangeGraphCompliteAction implements CompliteActions {
		private IGraph myOldGraph;
		private IGraph myNewGraph;

		private ChangeGraphCompliteAction(IGraph oldGraph, IGraph newGraph) {
			myOldGraph = oldGraph;
			myNewGraph = newGraph;
			// Enabling the undo button here covers the formula-change branch of changeGraph, which
			// does not enable it itself.
			myUndoButton.setEnabled(true);
		}

		public void redo() {
			DefaultListModel listModel = (DefaultListModel) myFunctionsList
					.getModel();
			// The old graph is located by the list at redo time, so the replacement lands in
			// whatever row it occupies then.
			int index = listModel.indexOf(myOldGraph);
			listModel.removeElement(myOldGraph);
			listModel.add(index, myNewGraph);
			myPaintPanel.getAbstractView().changeGraph(myOldGraph, myNewGraph);
		}

		public void undo() {
			DefaultListModel listModel = (DefaultListModel) myFunctionsList
					.getModel();
			int index = listModel.indexOf(myNewGraph);
			listModel.removeElement(myNewGraph);
			listModel.add(index, myOldGraph);
			myPaintPanel.getAbstractView().changeGraph(myNewGraph, myOldGraph);
		}
	}

	/**
	 * Both directions flip the graph's current visibility, which restores the right state as long
	 * as each undo and redo follows the matching opposite step.
	 */
	private class ChangeGraphPaintCompliteAction implements CompliteActions {
		private IGraph myGraph;

		private ChangeGraphPaintCompliteAction(IGraph graph) {
			myGraph = graph;
		}

		public void redo() {
			myPaintPanel.getAbstractView().setGraphPaint(myGraph,
					!myGraph.isGraphPaint());
		}

		public void undo() {
			myPaintPanel.getAbstractView().setGraphPaint(myGraph,
					!myGraph.isGraphPaint());
		}
	}

	/**
	 * Reapplies the range, segment count and colour from one of the two recorded property objects
	 * to the same graph.
	 */
	private class ChangePropertiesCompliteAction implements CompliteActions {

		private IGraphProperties myOldProperties;
		private IGraphProperties myNewProperties;
		private IGraph myGraph;

		private ChangePropertiesCompliteAction(IGraph graph,
				IGraphProperties oldProperties, IGraphProperties newProperties) {
			myGraph = graph;
			myOldProperties = oldProperties;
			myNewProperties = newProperties;
			myUndoButton.setEnabled(true);
		}

		public void redo() {
			myPaintPanel.getAbstractView().setProperties(myGraph,
					myNewProperties.getMinimumX(),
					myNewProperties.getMaximumX(),
					myNewProperties.getCountOfSegment(),
					myNewProperties.getColor());
		}

		public void undo() {
			myPaintPanel.getAbstractView().setProperties(myGraph,
					myOldProperties.getMinimumX(),
					myOldProperties.getMaximumX(),
					myOldProperties.getCountOfSegment(),
					myOldProperties.getColor());
		}
	}

	/**
	 * Records a deletion. Redo removes the graph by identity, and undo reinserts it at the
	 * recorded index.
	 */
	private class RemoveCompliteAction implements CompliteActions {
		private int myIndex;
		private IGraph myGraph;

		private RemoveCompliteAction(int index, IGraph graph) {
			myIndex = index;
			myGraph = graph;
		}

		public void redo() {
			DefaultListModel listModel = (DefaultListModel) myFunctionsList
					.getModel();
			listModel.removeElement(myGraph);
			myPaintPanel.getAbstractView().removeGraph(myGraph);
		}

		public void undo() {
			DefaultListModel listModel = (DefaultListModel) myFunctionsList
					.getModel();
			listModel.add(myIndex, myGraph);
			// addGraphAt uses the same index as the list, so the view's order stays aligned with
			// the list.
			myPaintPanel.getAbstractView().addGraphAt(myIndex, myGraph);
		}
	}

	/**
	 * Records an addition. Redo appends the graph to the end again, matching where addGraph first
	 * put it, and undo removes it by identity.
	 */
	private class AddCompliteAction implements CompliteActions {
		private IGraph myGraph;

		private AddCompliteAction(IGraph graph) {
			myGraph = graph;
		}

		public void redo() {
			DefaultListModel listModel = (DefaultListModel) myFunctionsList
					.getModel();
			listModel.addElement(myGraph);
			myPaintPanel.getAbstractView().addGraph(myGraph);
		}

		public void undo() {
			DefaultListModel listModel = (DefaultListModel) myFunctionsList
					.getModel();
			listModel.removeElement(myGraph);
			myPaintPanel.getAbstractView().removeGraph(myGraph);
		}
	}

	/**
	 * Stores the four visible bounds before and after a pan, zoom or interval change. Undo or redo
	 * sets all four and repaints.
	 */
	private class ChangePropertiesPaintPanel implements CompliteActions {

		private double myOldMinVisibleX;
		private double myNewMinVisibleX;
		private double myOldMaxVisibleX;
		private double myNewMaxVisibleX;
		private double myOldMinVisibleY;
		private double myNewMinVisibleY;
		private double myOldMaxVisibleY;
		private double myNewMaxVisibleY;

		private ChangePropertiesPaintPanel(double oldMinX, double oldMaxX,
				double oldMinY, double oldMaxY, double newMinX,
				double newMaxX, double newMinY, double newMaxY) {
			myOldMinVisibleX = oldMinX;
			myOldMaxVisibleX = oldMaxX;
			myOldMinVisibleY = oldMinY;
			myOldMaxVisibleY = oldMaxY;
			myNewMinVisibleX = newMinX;
			myNewMaxVisibleX = newMaxX;
			myNewMinVisibleY = newMinY;
			myNewMaxVisibleY = newMaxY;
		}

		public void redo() {
			myPaintPanel.setMinimunVisibleX(myNewMinVisibleX);
			myPaintPanel.setMaximunVisibleX(myNewMaxVisibleX);
			myPaintPanel.setMinimunVisibleY(myNewMinVisibleY);
			myPaintPanel.setMaximunVisibleY(myNewMaxVisibleY);
			myPaintPanel.repaint();
		}

		public void undo() {
			myPaintPanel.setMinimunVisibleX(myOldMinVisibleX);
			myPaintPanel.setMaximunVisibleX(myOldMaxVisibleX);
			myPaintPanel.setMinimunVisibleY(myOldMinVisibleY);
			myPaintPanel.setMaximunVisibleY(myOldMaxVisibleY);
			myPaintPanel.repaint();
		}
	}
}
