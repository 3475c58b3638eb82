/*
 * Drives the whole window end to end. Each test starts the program through Main.main, waits for
 * the MainUI frame to show, and then works it only through Swing components found by type, text,
 * tool tip or action name. Every touch of a component runs on the event thread through edt or
 * later. A press is queued with invokeLater, so a modal dialog it opens does not block the test
 * thread. The test thread then polls with waitFor, answers the dialog, and checks the function
 * list, the panel's abstract view and the visible bounds.
 */
package org.pritazo.chekh.paint_graph.main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.view.ListForFunctions;
import org.pritazo.chekh.paint_graph.view.PaintPanel;

/**
 * Each job of the window, driven through MainUI as Main opens it. Buttons are pressed on the
 * event thread; a modal dialog then runs its own event loop, so the test goes on and answers it.
 */
class MainUITest {

	/**
	 * JUnit makes a fresh empty directory for each test, so saved files never meet those of
	 * another test.
	 */
	@TempDir
	Path myDir;

	private MainUI myFrame;
	private JToolBar myToolBar;
	private ListForFunctions myList;
	private PaintPanel myPanel;

	@BeforeEach
	void start() throws Exception {
		Main.main(new String[0]);
		// Main.main may return before the frame is on screen, so all frames are polled. Only a
		// showing MainUI counts, so a window disposed by an earlier test is passed over.
		myFrame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainUI && f.isShowing()) {
					return (MainUI) f;
				}
			}
			return null;
		});
		// In tree order, get(0) is the first toolbar, list and paint panel found under the frame.
		myToolBar = all(myFrame, JToolBar.class).get(0);
		myList = all(myFrame, ListForFunctions.class).get(0);
		myPanel = all(myFrame, PaintPanel.class).get(0);
	}

	@AfterEach
	void stop() throws Exception {
		// Disposes every window, including dialogs a failed test left open, so none of them can
		// answer the next test's window searches.
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
	}

	// ---- finding and pressing ----

	private static <T> T edt(Callable<T> c) throws Exception {
		// invokeAndWait blocks until c has run on the event thread. FutureTask keeps c's result or
		// exception, and get() rethrows an exception wrapped in an ExecutionException.
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static <T> T waitFor(Callable<T> c) throws Exception {
		// Polls up to 300 times with a 20 ms pause, about six seconds in all, re-running c on the
		// event thread each time. Both null and Boolean.FALSE mean "not yet", so c may return
		// either a component or a condition.
		for (int i = 0; i < 300; i++) {
			T result = edt(c);
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("waited in vain");
	}

	/** Components of a type under root, menus' items included, in tree order. */
	private static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// getComponents does not list a menu's items, because they sit in its popup, so
		// getMenuComponents is added for a JMenu. The recursion then reaches submenus too.
		List<Component> children = new ArrayList<Component>(List.of(root.getComponents()));
		if (root instanceof JMenu) {
			children.addAll(List.of(((JMenu) root).getMenuComponents()));
		}
		// A match is still searched into, so buttons nested inside a found container are listed as
		// well, each parent before its children.
		for (Component c : children) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/** The button or menu item whose text, tool tip or action name is key. */
	private static AbstractButton button(Container root, String key) {
		for (AbstractButton b : all(root, AbstractButton.class)) {
			Action a = b.getAction();
			// Text, tool tip and action name are tried in turn, so one helper finds toolbar
			// buttons, menu items and dialog buttons alike. The first match in tree order wins.
			if (key.equals(b.getText()) || key.equals(b.getToolTipText())
					|| (a != null && key.equals(a.getValue(Action.NAME)))) {
				return b;
			}
		}
		throw new AssertionError("no button " + key);
	}

	private AbstractButton menu(String key) {
		return button(myFrame.getJMenuBar(), key);
	}

	private AbstractButton tool(String key) {
		return button(myToolBar, key);
	}

	private static void press(AbstractButton b) throws Exception {
		// doClick runs the button's listener, which may open a modal dialog and not return until
		// that dialog closes. So the click is queued rather than run through edt.
		later(b::doClick);
	}

	private static void later(Runnable r) throws Exception {
		// The empty invokeAndWait is queued after r. It returns once r has finished, or once r has
		// opened a modal dialog whose own event loop keeps the queue moving.
		SwingUtilities.invokeLater(r);
		edt(() -> null);
	}

	private static JDialog showing(String title) {
		for (Window w : Window.getWindows()) {
			// Matches the exact title and only a showing dialog, so a hidden or disposed dialog
			// with the same title counts as closed.
			if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	private static JDialog dialog(String title) throws Exception {
		return waitFor(() -> showing(title));
	}

	private static void closed(String title) throws Exception {
		// waitFor treats Boolean.FALSE as "not done", so this returns only once no showing dialog
		// has the title.
		waitFor(() -> showing(title) == null);
	}

	private static <T> T inShowingWindow(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Returns the first component of the type from the first showing window that holds
				// one. This is how an option pane or a file chooser is found without knowing its
				// title.
				if (w.isShowing() && !all(w, type).isEmpty()) {
					return all(w, type).get(0);
				}
			}
			return null;
		});
	}

	/** Answers the showing message or question with value and returns its message. */
	private static String answer(Object value) throws Exception {
		JOptionPane pane = inShowingWindow(JOptionPane.class);
		Window w = SwingUtilities.getWindowAncestor(pane);
		edt(() -> {
			// Setting the value does what pressing one of the pane's buttons does: the option
			// dialog closes, and the code that showed it gets this value back.
			pane.setValue(value);
			return null;
		});
		// Waiting for the window to close keeps the next lookup from finding this same pane again.
		waitFor(() -> !w.isShowing());
		return pane.getMessage().toString();
	}

	private static void type(Container root, int index, String text) throws Exception {
		// Fields are picked by index in tree order, so index 0 is the dialog's first text field.
		JTextField field = all(root, JTextField.class).get(index);
		edt(() -> {
			field.setText(text);
			return null;
		});
	}

	private static void choose(File file) throws Exception {
		JFileChooser chooser = inShowingWindow(JFileChooser.class);
		// setSelectedFile followed by approveSelection does what the chooser's approve button
		// does. It is queued like a press, because approving hands control back to the code that
		// showed the chooser.
		later(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
		// A move carries no button, while press, drag and release report the left button. clicks
		// is the click count, so a press with 2 reads as a double click.
		int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		later(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, button)));
	}

	private void key(int code) throws Exception {
		// The key event is sent straight to the list, so the list's key listeners see it whether
		// or not the list has keyboard focus.
		later(() -> myList.dispatchEvent(new KeyEvent(myList, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Fills the add dialog that is showing; null leaves a field as it is. */
	private static void fillAddDialog(String formula, Color color, String minX, String maxX,
			String count) throws Exception {
		JDialog d = dialog("Добавить график");
		// The order formula, minimum X, maximum X, segment count follows the dialog's text fields
		// in tree order. A null skips that field, so its current text stays.
		String[] values = { formula, minX, maxX, count };
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				type(d, i, values[i]);
			}
		}
		if (color != null) {
			// JComboBox matches the item by equals, so the Color constant can be passed directly
			// as the item to select.
			JComboBox<?> box = all(d, JComboBox.class).get(0);
			edt(() -> {
				box.setSelectedItem(color);
				return null;
			});
		}
		// OK is pressed through later, so a refusal message box can open while the test goes on to
		// answer it.
		press(button(d, "OK"));
	}

	private void add(String formula) throws Exception {
		// Waiting for the add dialog to close means the new row exists before the caller looks at
		// it.
		press(tool("Добавить график"));
		fillAddDialog(formula, null, null, null, null);
		closed("Добавить график");
	}

	private IGraph row(int index) throws Exception {
		// The list model's elements are the IGraph objects themselves, so rows can be compared by
		// identity with the panel's graphs.
		return edt(() -> (IGraph) myList.getModel().getElementAt(index));
	}

	private int rows() throws Exception {
		return edt(() -> myList.getModel().getSize());
	}

	private List<IGraph> drawn() throws Exception {
		// Copied on the event thread, so later changes to the view do not alter the list being
		// asserted on.
		return edt(() -> new ArrayList<IGraph>(myPanel.getAbstractView().graphs()));
	}

	private double[] bounds() throws Exception {
		return edt(() -> new double[] { myPanel.getMinimunVisibleX(), myPanel.getMaximunVisibleX(),
				myPanel.getMinimunVisibleY(), myPanel.getMaximunVisibleY() });
	}

	private int pixels(Color color) throws Exception {
		// Paints the panel off screen at its current size and counts the pixels that exactly equal
		// the color, which tells whether something was drawn in it.
		return edt(() -> {
			BufferedImage image = new BufferedImage(myPanel.getWidth(), myPanel.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			myPanel.paint(image.getGraphics());
			int count = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					count += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
				}
			}
			return count;
		});
	}

	private Rectangle cell(int index) throws Exception {
		return edt(() -> myList.getCellBounds(index, index));
	}

	// ---- the jobs ----

	@Test
	void addsAGraphAndRefusesAnEmptyRange() throws Exception {
		// The add dialog is opened here by a button found anywhere in the frame, not by the
		// toolbar.
		press(button(myFrame, "Добавить формулу"));
		// Minimum and maximum X are both 5, an empty range, so a message box comes up first and
		// the dialog stays open.
		fillAddDialog("x^2", Color.RED, "5", "5", "100");
		assertEquals("Максимум X должен быть больше минимума X!", answer(JOptionPane.OK_OPTION));
		// Only the range is retyped. The asserts below show that the formula, color and count from
		// the first try were kept.
		fillAddDialog(null, null, "-5", "5", null);
		closed("Добавить график");

		assertEquals(1, rows());
		IGraph g = row(0);
		assertEquals("x^2", g.getFunction().getText());
		assertSame(Color.RED, g.getProperties().getColor());
		assertEquals(-5, g.getProperties().getMinimumX());
		assertEquals(5, g.getProperties().getMaximumX());
		assertEquals(100, g.getProperties().getCountOfSegment());
		assertEquals(List.of(g), drawn());
		// More than 50 pure red pixels means the new graph was painted in its own color.
		assertTrue(pixels(Color.RED) > 50);
	}

	@Test
	void editsAGraphByDoubleClickAndByEnter() throws Exception {
		add("x");
		add("x^2");
		Rectangle r = cell(0);
		// A double click near the row's right edge, away from the check box at its left, opens the
		// row for editing.
		mouse(myList, MouseEvent.MOUSE_PRESSED, r.x + r.width - 5, r.y + r.height / 2, 2);
		fillAddDialog("x^3", null, null, null, null);
		closed("Добавить график");
		assertEquals("x^3", row(0).getFunction().getText());
		// After the edit, the panel still draws the same graphs as the list holds, in the same
		// order.
		assertEquals(List.of(row(0), row(1)), drawn());

		IGraph second = row(1);
		edt(() -> {
			myList.setSelectedIndex(1);
			return null;
		});
		key(KeyEvent.VK_ENTER);
		fillAddDialog(null, Color.GREEN, null, null, null);
		closed("Добавить график");
		// A change of color only keeps the same graph object in the row and gives it new
		// properties.
		assertSame(second, row(1));
		assertSame(Color.GREEN, second.getProperties().getColor());
	}

	@Test
	void checkBoxShowsAndHidesAGraph() throws Exception {
		add("x");
		Rectangle r = cell(0);
		// The renderer component is asked for directly to learn the check box width, so that x
		// lands in the middle of the box.
		JCheckBox box = all((Container) myList.getCellRenderer().getListCellRendererComponent(myList,
				row(0), 0, false, false), JCheckBox.class).get(0);
		int x = r.x + box.getPreferredSize().width / 2;
		int shown = pixels(Color.BLACK);
		mouse(myList, MouseEvent.MOUSE_PRESSED, x, r.y + r.height / 2, 1);
		assertFalse(row(0).isGraphPaint());
		// Hiding must take away more than 50 black pixels. The count is compared with the count
		// from before, not with zero.
		assertTrue(pixels(Color.BLACK) < shown - 50);
		// A single click outside the check box leaves the paint flag as it was.
		mouse(myList, MouseEvent.MOUSE_PRESSED, r.x + r.width - 5, r.y + r.height / 2, 1);
		assertFalse(row(0).isGraphPaint());
		mouse(myList, MouseEvent.MOUSE_PRESSED, x, r.y + r.height / 2, 1);
		assertTrue(row(0).isGraphPaint());
	}

	@Test
	void deletesTheSelectedGraphByToolbarMenuAndKey() throws Exception {
		add("x");
		add("x^2");
		add("x^3");
		IGraph last = row(2);
		// Row 0 is deleted three times, once each by toolbar, menu and Delete key. After two
		// deletions only the last graph is still drawn.
		for (int i = 0; i < 3; i++) {
			edt(() -> {
				myList.setSelectedIndex(0);
				return null;
			});
			if (i == 0) {
				press(tool("Удалить график"));
			} else if (i == 1) {
				press(menu("Delete graph"));
			} else {
				assertEquals(List.of(last), drawn());
				key(KeyEvent.VK_DELETE);
			}
			assertEquals(2 - i, rows());
			assertEquals(2 - i, drawn().size());
		}
	}

	@Test
	void undoesAndRedoesEdits() throws Exception {
		add("x");
		IGraph first = row(0);
		edt(() -> {
			myList.setSelectedIndex(0);
			return null;
		});
		key(KeyEvent.VK_ENTER);
		fillAddDialog("x^2", null, null, null, null);
		closed("Добавить график");
		IGraph second = row(0);
		key(KeyEvent.VK_ENTER);
		fillAddDialog(null, Color.GREEN, null, null, null);
		closed("Добавить график");
		Rectangle r = cell(0);
		// A single click near the row's left edge lands on the check box and hides the graph
		// before it is deleted.
		mouse(myList, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height / 2, 1);
		press(tool("Удалить график"));
		assertEquals(0, rows());

		// Five actions are undone in reverse order: delete, hide, color, formula, add. After the
		// fifth undo the list is empty and Undo turns off.
		AbstractButton undo = tool("Отмена последней операции");
		AbstractButton redo = tool("Повтор последней отмененной операции");
		press(undo);
		assertEquals(List.of(second), drawn());
		assertSame(second, row(0));
		press(undo);
		assertTrue(second.isGraphPaint());
		press(undo);
		// Undoing the color change puts black back on the same graph object, since the color edit
		// kept it in place.
		assertSame(Color.BLACK, second.getProperties().getColor());
		press(undo);
		assertSame(first, row(0));
		assertEquals(List.of(first), drawn());
		press(undo);
		assertEquals(0, rows());
		assertEquals(List.of(), drawn());
		assertFalse(undo.isEnabled());

		// The first redo adds the first graph back, and the second swaps in second, so two presses
		// come before the check.
		press(redo);
		press(redo);
		assertSame(second, row(0));
		press(redo);
		assertSame(Color.GREEN, second.getProperties().getColor());
		press(redo);
		assertFalse(second.isGraphPaint());
		press(redo);
		assertEquals(0, rows());
		assertFalse(redo.isEnabled());
	}

	@Test
	void differentiatesAndRefusesAbs() throws Exception {
		add("x^2");
		press(tool("Дифференцирование графика"));
		JDialog d = dialog("Дифференцирование функции");
		JTextField result = all(d, JTextField.class).get(1);
		// The result field is filled in after the dialog opens, so the test polls for the
		// derivative of x^2.
		waitFor(() -> result.getText().equals("2.0*x^(2.0-1.0)"));
		AbstractButton ok = button(d, "Добавить график");
		type(d, 0, "abs(x)");
		// Typing abs(x) puts the no-derivative message in the first label and turns the Add button
		// off.
		assertTrue(edt(() -> all(d, JLabel.class).get(0).getText()).contains("Функция не имеет производной!"));
		assertFalse(ok.isEnabled());
		type(d, 0, "tan(x)");
		press(ok);
		fillAddDialog(null, null, null, null, null);
		closed("Добавить график");
		assertEquals(2, rows());
		// The derivative of tan(x) comes out as cos(x)^(-2.0). At x = 1 this gives 1 / 0.29193,
		// about 3.4255.
		assertEquals("cos(x)^(-2.0)", row(1).getFunction().getText());
		assertEquals(3.4255, row(1).getFunction().evaluate(1), 1e-4);
		assertTrue(drawn().contains(row(1)));

		// Reopened with a first formula that has no derivative, Ok stays off.
		edt(() -> {
			myList.setSelectedIndex(0);
			return null;
		});
		key(KeyEvent.VK_ENTER);
		fillAddDialog("abs(x)", null, null, null, null);
		closed("Добавить график");
		press(tool("Дифференцирование графика"));
		dialog("Дифференцирование функции");
		// ok and Cancel are taken from d, the dialog found on the first opening, so this step
		// relies on that same dialog being shown again.
		assertFalse(edt(ok::isEnabled));
		press(button(d, "Cancel"));
	}

	@Test
	void addsATangentAndRefusesAPointThatIsNoNumber() throws Exception {
		add("x^2");
		press(tool("Построить касательную или нормаль"));
		JDialog d = dialog("Касательная / нормаль");
		// "two" is not a number, so pressing Add brings up a message box instead of the add
		// dialog.
		type(d, 0, "two");
		press(button(d, "Добавить график"));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Неверно введена точка касания"));
		type(d, 0, "2");
		press(button(d, "Добавить график"));
		fillAddDialog(null, null, null, null, null);
		closed("Добавить график");
		// The tangent to x^2 at x = 2 has slope 4 and passes through (2, 4), so it is 4x - 4.
		assertEquals("4.0*x-4.0", row(1).getFunction().getText());

		// k = 0.02 and b = -1.0E-4 are written without an exponent, so the line parses.
		press(tool("Построить касательную или нормаль"));
		type(dialog("Касательная / нормаль"), 0, "0.01");
		press(button(dialog("Касательная / нормаль"), "Добавить график"));
		fillAddDialog(null, null, null, null, null);
		closed("Добавить график");
		// At x = 1 the line gives 0.02 - 0.0001 = 0.0199.
		assertEquals(0.0199, row(2).getFunction().evaluate(1), 1e-12);
	}

	@Test
	void integratesPlainAndByModulus() throws Exception {
		add("x^2");
		press(tool("Численно проинтегрировать функцию"));
		JDialog d = dialog("Определенный интеграл");
		JComboBox<?> functions = all(d, JComboBox.class).get(0);
		// The result is the fifth text field, and fields 1 and 2 hold the lower and upper bounds.
		JTextField result = all(d, JTextField.class).get(4);
		type(d, 1, "0");
		type(d, 2, "3");
		edt(() -> {
			all(d, JSpinner.class).get(0).setValue(1000);
			return null;
		});
		press(button(d, "Вычислить"));
		// With 1000 segments, the integral of x^2 from 0 to 3 must come within 1e-4 of 27 / 3 = 9.
		assertEquals(9, Double.parseDouble(result.getText()), 1e-4);

		// 10 segments of 0.3 on [-1, 2]: x changes sign inside the segment [-0.1, 0.2].
		edt(() -> {
			functions.setSelectedItem("x");
			all(d, JSpinner.class).get(0).setValue(10);
			return null;
		});
		type(d, 1, "-1");
		type(d, 2, "2");
		press(button(d, "Вычислить"));
		// The exact integral of x on [-1, 2] is 4/2 - 1/2 = 1.5. With the box ticked, the expected
		// value is the area of |x|, 0.5 + 2 = 2.5, so the sign change inside [-0.1, 0.2] must be
		// handled.
		assertEquals(1.5, Double.parseDouble(result.getText()), 1e-9);
		press(all(d, JCheckBox.class).get(0));
		press(button(d, "Вычислить"));
		assertEquals(2.5, Double.parseDouble(result.getText()), 1e-9);

		edt(() -> {
			functions.setSelectedItem("ln(x)");
			return null;
		});
		type(d, 1, "0");
		press(button(d, "Вычислить"));
		// ln(x) cannot be computed at the lower bound 0, so a message box names that point.
		assertEquals("Функция не может быть вычислина в точке 0.0", answer(JOptionPane.OK_OPTION));
	}

	@Test
	void pansByTheToolbar() throws Exception {
		press(tool("Left"));
		// Each press moves a pair of bounds by 2. Left adds 2 to both X bounds and Up subtracts 2
		// from both Y bounds. Two Rights and a Down then end at -12, 8 for X and back at -10, 10
		// for Y.
		assertArrayEquals(new double[] { -8.0, 12.0, -10.0, 10.0 }, bounds());
		press(tool("Up"));
		assertArrayEquals(new double[] { -8.0, 12.0, -12.0, 8.0 }, bounds());
		press(tool("Right"));
		press(tool("Right"));
		press(tool("Down"));
		assertArrayEquals(new double[] { -12.0, 8.0, -10.0, 10.0 }, bounds());
	}

	@Test
	void zoomsToTheDraggedRectangle() throws Exception {
		int w = myPanel.getWidth(), h = myPanel.getHeight();
		mouse(myPanel, MouseEvent.MOUSE_PRESSED, w / 4, h / 4, 1);
		mouse(myPanel, MouseEvent.MOUSE_DRAGGED, w / 2, h / 2, 0);
		mouse(myPanel, MouseEvent.MOUSE_RELEASED, w / 2, h / 2, 1);
		// With the toggle off, the drag leaves the bounds at the defaults.
		assertArrayEquals(new double[] { -10.0, 10.0, -10.0, 10.0 }, bounds());

		// The first toggle button makes a drag zoom to the rectangle between press and release.
		// The drag point in between does not count.
		press(all(myToolBar, JToggleButton.class).get(0));
		mouse(myPanel, MouseEvent.MOUSE_PRESSED, w / 4, h / 4, 1);
		mouse(myPanel, MouseEvent.MOUSE_DRAGGED, w / 3, h / 3, 0);
		mouse(myPanel, MouseEvent.MOUSE_RELEASED, w / 2, h / 2, 1);
		// Pixels map onto [-10, 10], with Y flipped because rows grow downward. For a width and
		// height divisible by 4, X becomes [-5, 0] and Y becomes [0, 5].
		double[] expected = { -10 + 20.0 * (w / 4) / w, -10 + 20.0 * (w / 2) / w,
				10 - 20.0 * (h / 2) / h, 10 - 20.0 * (h / 4) / h };
		assertArrayEquals(expected, bounds(), 1e-9);
		press(tool("Создать новый документ"));
		// The zoom counts as an unsaved change, so New asks to save, and No is chosen.
		assertEquals("Документ не сохранен! Сохранить?", answer(JOptionPane.NO_OPTION));

		// Zooming in on bounds of one sign shrinks the range without inverting it.
		edt(() -> {
			myPanel.setMinimunVisibleX(2);
			myPanel.setMaximunVisibleX(8);
			myPanel.setMinimunVisibleY(-8);
			myPanel.setMaximunVisibleY(-2);
			myPanel.changePaintRectangle(0.5);
			return null;
		});
		// The expected values are each bound times 0.5: 2 and 8 become 1 and 4, and -8 and -2
		// become -4 and -1.
		assertArrayEquals(new double[] { 1.0, 4.0, -4.0, -1.0 }, bounds());
	}

	@Test
	void limitsDialogSetsTheVisibleArea() throws Exception {
		press(tool("Limits"));
		JDialog d = dialog("Видимые интервалы");
		// The dialog opens filled with the current bounds, and field 0 holds minimum X.
		assertEquals("-10.0", all(d, JTextField.class).get(0).getText());
		type(d, 2, "low");
		press(button(d, "OK"));
		// A non-number in field 2 is refused with a message, and the dialog stays open for the
		// retry below.
		assertEquals("Это значение должно быть дробным числом!", answer(JOptionPane.OK_OPTION));
		String[] values = { "-1", "1.5", "-2", "2" };
		for (int i = 0; i < 4; i++) {
			type(d, i, values[i]);
		}
		press(button(d, "OK"));
		closed("Видимые интервалы");
		assertArrayEquals(new double[] { -1.0, 1.5, -2.0, 2.0 }, bounds());
	}

	@Test
	void hoverSelectsTheGraphUnderTheMouse() throws Exception {
		add("x");
		// With the default bounds, the line y = x passes through the panel's centre, so hovering
		// there selects the graph, while the corner point is off the line.
		mouse(myPanel, MouseEvent.MOUSE_MOVED, myPanel.getWidth() / 2, myPanel.getHeight() / 2, 0);
		assertTrue(row(0).isGraphSelected());
		mouse(myPanel, MouseEvent.MOUSE_MOVED, 1, 1, 0);
		assertFalse(row(0).isGraphSelected());
		mouse(myPanel, MouseEvent.MOUSE_MOVED, myPanel.getWidth() / 2, myPanel.getHeight() / 2, 0);
		// Leaving the panel clears the selection as well.
		mouse(myPanel, MouseEvent.MOUSE_EXITED, 0, 0, 0);
		assertFalse(row(0).isGraphSelected());
	}

	@Test
	void newAsksToSaveThenEmptiesTheDocument() throws Exception {
		add("x");
		press(tool("Left"));
		press(tool("Создать новый документ"));
		assertEquals("Документ не сохранен! Сохранить?", answer(JOptionPane.NO_OPTION));
		assertEquals(0, rows());
		assertEquals(List.of(), drawn());
		// New brings back the default bounds and leaves nothing to save, so the Save button is
		// off.
		assertArrayEquals(new double[] { -10.0, 10.0, -10.0, 10.0 }, bounds());
		assertFalse(tool("Сохранить").isEnabled());
	}

	@Test
	void savesAndOpensTheSameDocument() throws Exception {
		press(tool("Добавить график"));
		fillAddDialog("x^2", Color.BLUE, "-3", "4.5", "250");
		closed("Добавить график");
		add("sin(x)");
		Rectangle r = cell(1);
		// A single click on row 1's check box hides sin(x), which is checked after reopening.
		mouse(myList, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height / 2, 1);
		press(tool("Up"));
		press(menu("Save as ... "));
		File file = myDir.resolve("plot.pgr").toFile();
		// The name is given without an extension, yet the file appears as plot.pgr.
		choose(myDir.resolve("plot").toFile());
		assertTrue(file.isFile());
		// Save is off right after saving. Left makes the document unsaved again, and Save then
		// writes to the same file without a chooser.
		assertFalse(tool("Сохранить").isEnabled());

		press(tool("Left"));
		press(tool("Сохранить"));
		assertFalse(tool("Сохранить").isEnabled());
		// No question is asked because the document was just saved, so New empties the list at
		// once.
		press(tool("Создать новый документ"));
		assertEquals(0, rows());

		press(menu("Open ... "));
		choose(file);
		assertEquals(2, rows());
		assertEquals(List.of(row(0), row(1)), drawn());
		assertEquals("x^2", row(0).getFunction().getText());
		assertSame(Color.BLUE, row(0).getProperties().getColor());
		assertEquals(-3, row(0).getProperties().getMinimumX());
		assertEquals(4.5, row(0).getProperties().getMaximumX());
		assertEquals(250, row(0).getProperties().getCountOfSegment());
		assertTrue(row(0).isGraphPaint());
		assertEquals("sin(x)", row(1).getFunction().getText());
		assertFalse(row(1).isGraphPaint());
		// The reopened bounds are those after both Up and Left, so the second Save stored the
		// later shift.
		assertArrayEquals(new double[] { -8.0, 12.0, -12.0, 8.0 }, bounds());
	}

	@Test
	void savesThePlotAsPicture() throws Exception {
		add("x");
		press(menu("Save as picture"));
		choose(myDir.resolve("plot").toFile());
		// The picture gets the .png extension and the panel's exact size.
		BufferedImage image = ImageIO.read(myDir.resolve("plot.png").toFile());
		assertEquals(myPanel.getWidth(), image.getWidth());
		assertEquals(myPanel.getHeight(), image.getHeight());
	}

	@Test
	void exitClosesTheWindow() throws Exception {
		add("x");
		press(menu("Exit"));
		// Cancel keeps the window open. No closes it without saving.
		assertEquals("Документ не сохранен! Сохранить?", answer(JOptionPane.CANCEL_OPTION));
		assertTrue(myFrame.isDisplayable());
		press(menu("Exit"));
		answer(JOptionPane.NO_OPTION);
		assertFalse(myFrame.isDisplayable());
	}

	@Test
	void closingAnUnsavedWindowAsksToSave() throws Exception {
		add("x");
		later(() -> myFrame.dispatchEvent(new WindowEvent(myFrame, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Документ не сохранен! Сохранить?", answer(JOptionPane.CANCEL_OPTION));
		assertTrue(myFrame.isDisplayable());
		later(() -> myFrame.dispatchEvent(new WindowEvent(myFrame, WindowEvent.WINDOW_CLOSING)));
		// Yes first opens a file chooser to save the document, and then the window closes.
		answer(JOptionPane.YES_OPTION);
		choose(myDir.resolve("last.pgr").toFile());
		assertTrue(myDir.resolve("last.pgr").toFile().isFile());
		assertFalse(myFrame.isDisplayable());
	}
}
