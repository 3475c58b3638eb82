/*
 * Modal dialog that computes a definite integral of a chosen or typed formula over the range from
 * the minimum X to the maximum X using the trapezoid rule. integrate fills the editable combo box
 * with the given graphs' formulas, clears the previous result and shows the dialog. The Calculate
 * button and Enter both run calculate. calculate checks the formula and bounds, sums the
 * trapezoids and writes the total to the read-only result field, leaving the dialog open for
 * further runs. Errors are shown in message dialogs and leave the result field unchanged. Cancel,
 * Escape and the window close only hide the dialog, and nothing is returned to the caller.
 */
package org.pritazo.chekh.paint_graph.view.dialogs;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.model.IFunction;
import org.pritazo.chekh.paint_graph.model.impl.FunctionFactory;

public class IntegralDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JComboBox myFunctions = new JComboBox();
	private JCheckBox myAbsCalculate = new JCheckBox("Интеграл по модулю (площадь)");
	private JTextField myMinimumXField = new JTextField(10);
	private JTextField myMaximumXField = new JTextField(10);
	/**
	 * Segment count starts at 10, steps by 10 and is held by the model between 1 and 20000, so the
	 * division in calculate always has a positive divisor.
	 */
	private JSpinner mySpinner = 
		new JSpinner(new SpinnerNumberModel(10, 1, 20000, 10));
	private JTextField myIntegralCalculateField = new JTextField(20);

	public IntegralDialog(JFrame owner) {
		super(owner, "Определенный интеграл", true);
		this.setLocation(new Point((int)(owner.getLocation().getX() + 100),
				(int)(owner.getLocation().getY() + 100)));
		this.setResizable(false);
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// This listener fires only when the dialog itself has key focus; the root-pane Escape
		// binding further down works while any child component has focus.
		this.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					IntegralDialog.this.setVisible(false);
				}
			}
		});

		myIntegralCalculateField.setEditable(false);
		myFunctions.setEditable(true);
		myFunctions.setMaximumRowCount(5);
		// Fixed at 200 by 20 pixels so the horizontal box neither stretches nor shrinks the combo.
		myFunctions.setPreferredSize(new Dimension(200, 20));
		myFunctions.setMaximumSize(myFunctions.getPreferredSize());
		myFunctions.setMinimumSize(myFunctions.getPreferredSize());

		JPanel parametrs = new JPanel(new GridLayout(6, 1, 0, 5));
		parametrs.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				new TitledBorder("Параметры")));
		Box function = Box.createHorizontalBox();
		JLabel l1 = new JLabel("F(x) = ");
		function.add(l1);
		function.add(Box.createHorizontalStrut(5));
		function.add(myFunctions);
		parametrs.add(function);
		parametrs.add(myAbsCalculate);
		Box minXBox = Box.createHorizontalBox();
		l1 = new JLabel("Минимум X");
		minXBox.add(l1);
		minXBox.add(Box.createHorizontalStrut(5));
		minXBox.add(myMinimumXField);
		Box maxXBox = Box.createHorizontalBox();
		JLabel l2 = new JLabel("Максимум X");
		maxXBox.add(l2);
		maxXBox.add(Box.createHorizontalStrut(5));
		maxXBox.add(myMaximumXField);
		Box segmentBox = Box.createHorizontalBox();
		JLabel l3 = new JLabel("Количество отрезков");
		segmentBox.add(l3);
		segmentBox.add(Box.createHorizontalStrut(5));
		segmentBox.add(mySpinner);
		// By now l1 refers to the minimum-X label, not the F(x) label; both bound labels take the
		// segment label's preferred size, so the three input fields line up.
		l1.setPreferredSize(l3.getPreferredSize());
		l1.setMinimumSize(l3.getPreferredSize());
		l1.setMaximumSize(l3.getPreferredSize());
		l2.setPreferredSize(l3.getPreferredSize());
		l2.setMinimumSize(l3.getPreferredSize());
		l2.setMaximumSize(l3.getPreferredSize());
		l3.setMinimumSize(l3.getPreferredSize());
		l3.setMaximumSize(l3.getPreferredSize());
		parametrs.add(minXBox);
		parametrs.add(maxXBox);
		parametrs.add(segmentBox);

		Box sum = Box.createHorizontalBox();
		sum.add(new JLabel("Итог"));
		sum.add(Box.createHorizontalStrut(5));
		sum.add(myIntegralCalculateField);

		JPanel buttonPanel = new JPanel(
				new FlowLayout(FlowLayout.TRAILING, 0, 0));
		JPanel panelForButtons = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton calculate = new JButton("Вычислить");
		JButton cancel = new JButton("Cancel");
		panelForButtons.add(calculate);
		panelForButtons.add(cancel);
		calculate.addActionListener(new CalculateActionListener());
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttonPanel.add(panelForButtons);

		Box main = Box.createVerticalBox();
		main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		main.add(parametrs);
		main.add(Box.createVerticalStrut(12));
		main.add(sum);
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
				calculate();
			}  
		});

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
		am.put("Escape", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}  
		} );
		this.pack();
	}

	/**
	 * Only the result and the formula list are reset; the bound fields, checkbox and spinner keep
	 * their values from the previous opening.
	 */
	public void integrate(List<IGraph> graphs) {
		myIntegralCalculateField.setText("");
		myFunctions.setModel(new DefaultComboBoxModel());
		for (IGraph g: graphs) {
			myFunctions.addItem(g.getFunction().getText());
		}
		this.setVisible(true);
	}

	private void calculate() {
		IFunction function = FunctionFactory.createFunction((String)myFunctions.getSelectedItem());
		if (function.isValid()) {
			try {
				double xMin = Double.parseDouble(myMinimumXField.getText());
				double xMax = Double.parseDouble(myMaximumXField.getText());
				// Rejecting equal or reversed bounds keeps delta positive.
				if (xMin >= xMax) {
					JOptionPane.showMessageDialog(this,
							"Максимум X должен быть больше минимума X!",
							"Ошибка", JOptionPane.ERROR_MESSAGE);
					myMinimumXField.requestFocus();
					return;
				}
				int countOfSegment = Integer.parseInt(mySpinner.getValue().toString());
				boolean isAbsCalculate = myAbsCalculate.isSelected();
				
				double x = xMin;
				// Example: xMin 0, xMax 1 and 10 segments give delta 0.1 and nodes 0, 0.1, …, 1.
				double delta = (xMax - xMin)/countOfSegment;
				// y2 starts as the value at xMin. Each step moves it into y1 and evaluates the
				// next node, so n segments take n+1 evaluations. A NaN at any node stops with an
				// error naming that x.
				double y1, y2 = function.evaluate(x);
				double sum = 0;
				if (Double.isNaN(y2)) {
					JOptionPane.showMessageDialog(this,
							"Функция не может быть вычислина в точке " + x,
							"Ошибка", JOptionPane.ERROR_MESSAGE);
					return;
				}
				for (int i = 1; i <= countOfSegment; i++) {
					y1 = y2;
					// Computing x from the index instead of adding delta repeatedly keeps rounding
					// error from piling up across many segments.
					x = xMin + delta*i;
					y2 = function.evaluate(x);
					if (Double.isNaN(y2)) {
						JOptionPane.showMessageDialog(this,
								"Функция не может быть вычислина в точке " + x,
								"Ошибка", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Ends of equal sign, or a zero end: a plain trapezoid delta*(y1+y2)/2. When
					// the signs agree, |y1+y2| equals |y1|+|y2|, so abs mode gives the area.
					// Example: delta 0.1, y1 1, y2 3 adds 0.2.
					if (y1*y2 >= 0) {
						if (isAbsCalculate) {
							sum += delta * Math.abs(y1+y2) / 2;
						} else {
							sum += delta * (y1+y2) / 2;
						}
					} else {
						// the segment crosses zero: split it at the root
						double h1 = delta / (1 - y2/y1);
						double h2 = delta - h1;
						if (isAbsCalculate) {
							sum += Math.abs(y1) * h1 / 2 + Math.abs(y2) * h2 / 2;
						} else {
							sum += y1 * h1 / 2 + y2 * h2 / 2;
						}
					}
				}
				// The sum is shown in Java's default double text form.
				myIntegralCalculateField.setText(sum + "");
				return;
			} catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(this,
						"Это значение должно быть дробным числом!",
						"Ошибка", JOptionPane.ERROR_MESSAGE);
				myMinimumXField.requestFocus();
				myMinimumXField.selectAll();
				return;
			}
		} else {
			// Reached when the factory reports the formula text as invalid; nothing is evaluated.
			JOptionPane.showMessageDialog(this,
					"Неправильно введена функция!",
					"Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}

	private class CalculateActionListener implements ActionListener {

		/**
		 * Bound to the Calculate button; the dialog stays open so the user can change inputs and
		 * recompute.
		 */
		public void actionPerformed(ActionEvent e) {
			calculate();
		}
	}
}
