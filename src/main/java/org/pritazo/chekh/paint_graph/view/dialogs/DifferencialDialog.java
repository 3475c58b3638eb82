/*
 * Modal dialog that lets the user pick or type a formula and returns its derivative as an
 * IFunction. createDifferencial fills the editable combo box with the formulas of the given graphs
 * and shows the dialog. Because the dialog is modal, that call blocks until a button, a key or the
 * window close hides it, and then returns myDiffFunction. Each change to the combo editor's text
 * runs create, which parses the formula, stores its derivative, shows it in the read-only field
 * and enables or disables Ok. Cancel, Escape and closing the window null myDiffFunction first, so
 * the caller gets null, while Ok and Enter keep it.
 */
package org.pritazo.chekh.paint_graph.view.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.exception.DifferencialException;
import org.pritazo.chekh.paint_graph.model.IFunction;
import org.pritazo.chekh.paint_graph.model.impl.FunctionFactory;

public class DifferencialDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	private JComboBox myFunctions = new JComboBox();
	private JTextField myDifferencialField = new JTextField(20);
	/**
	 * Result handed back by createDifferencial; written by create and set to null by every
	 * cancelling path.
	 */
	private IFunction myDiffFunction = null;
	private JButton myOkButton = new JButton("Добавить график");
	private JLabel myError = new JLabel();

	public DifferencialDialog(JFrame owner) {
		// The third argument makes the dialog modal, which is what lets createDifferencial read
		// the result right after setVisible(true) returns.
		super(owner, "Дифференцирование функции", true);
		this.setLocation(new Point((int)(owner.getLocation().getX() + 100),
				(int)(owner.getLocation().getY() + 100)));
		myFunctions.setEditable(true);
		myFunctions.setMaximumRowCount(5);
		this.setResizable(false);
		// Closing is left to the listener below instead of a default hide, so the close box also
		// discards the result, as Cancel does.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				myDiffFunction = null;
				DifferencialDialog.this.setVisible(false);
			}
		});

		myDifferencialField.setEditable(false);

		// The listener sits on the editor's document, so typing, deleting, or picking a list entry
		// that changes the editor text all recompute the derivative at once.
		final JTextField editor = (JTextField) myFunctions.getEditor().getEditorComponent();
		editor.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				create(editor.getText());

			}

			public void insertUpdate(DocumentEvent e) {
				create(editor.getText());

			}

			public void changedUpdate(DocumentEvent e) {
				create(editor.getText());
			}
		});

		// Only the drop-down rows get the "Y(x)=" prefix; the items stay bare formula text, which
		// is what reaches the editor and create.
		myFunctions.setRenderer(new DefaultListCellRenderer(){
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, "Y(x)=" + value, index, isSelected, cellHasFocus);
			}
		});

		Box diff = Box.createHorizontalBox();
		diff.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				new TitledBorder("Производная")));

		diff.add(new JLabel("Y(x) = ")); 
		diff.add(Box.createHorizontalStrut(5));
		diff.add(myDifferencialField);

		JPanel buttonPanel = new JPanel(
				new FlowLayout(FlowLayout.TRAILING, 0, 0));
		JPanel panel = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton cancel = new JButton("Cancel");
		panel.add(myOkButton);
		panel.add(cancel);
		myOkButton.addActionListener(new EnterActionListener());
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				myDiffFunction = null;
				DifferencialDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(panel);

		Box main = Box.createVerticalBox();
		main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		main.add(myFunctions);
		main.add(Box.createVerticalStrut(12));

		JPanel p = new JPanel(new BorderLayout());
		p.add(myError, BorderLayout.CENTER);
		// The label is pinned to the derivative field's preferred size, so setting or clearing the
		// error text does not change the packed layout.
		myError.setPreferredSize(myDifferencialField.getPreferredSize());
		myError.setMaximumSize(myError.getPreferredSize());
		myError.setMinimumSize(myError.getPreferredSize());
		main.add(p);
		main.add(Box.createVerticalStrut(12));
		main.add(diff);
		main.add(Box.createVerticalStrut(12));
		main.add(buttonPanel);
		buttonPanel.setBackground(main.getBackground());
		this.setContentPane(main);

		InputMap im = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = this.getRootPane().getActionMap();

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
		am.put("Enter", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Enter acts like Ok only while Ok is enabled, that is, while the last create call
				// succeeded; otherwise the key does nothing.
				if (myOkButton.isEnabled()) {
					setVisible(false);
				}
			}  
		});

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
		am.put("Escape", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				myDiffFunction = null;
				setVisible(false);
			}  
		} );
		this.pack();
	}

	public IFunction createDifferencial(List<IGraph> graphs) {
		// Cleared before the list is filled so a derivative from an earlier opening is not
		// returned.
		myDiffFunction = null;
		// A fresh empty model drops the previous formulas; the first item added to it becomes
		// selected, which puts it in the editor and runs create.
		myFunctions.setModel(new DefaultComboBoxModel());
		myDifferencialField.setText("");
		for (IGraph g: graphs) {
			myFunctions.addItem(g.getFunction().getText());
		}
		// With no graphs, no editor change may have run yet, so Ok is disabled here. Otherwise Ok
		// is enabled only when the first formula, shown in the editor, has a derivative.
		if (graphs.size() == 0) {
			myOkButton.setEnabled(false);
		} else {
			myOkButton.setEnabled(myDiffFunction != null);
		}
		this.setVisible(true);
		return myDiffFunction;
	}

	/**
	 * An invalid formula or a DifferencialException shows a red message and disables Ok; success
	 * stores the derivative, shows its text and clears the message.
	 */
	private void create(String formula) {
		IFunction function = FunctionFactory.createFunction(formula);

		if (!function.isValid()) {
			myError.setText("<html><font color=red>Неправильно введенная формула!</html>");
			myOkButton.setEnabled(false);
		} else {
			try {
				this.myDiffFunction = function.getDifferencial();
				
				this.myDifferencialField.setText(myDiffFunction.getText());
				myError.setText("");
				myOkButton.setEnabled(true);
			} catch (DifferencialException ex) {
				myError.setText("<html><font color=red>Функция не имеет производной!</html>");
				myOkButton.setEnabled(false);
			}
		}
	}

	/**
	 * Listener Ok button.
	 */
	private class EnterActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			// Hides without touching myDiffFunction, so createDifferencial returns the derivative
			// last stored by create.
			setVisible(false);
		}
	}
}
