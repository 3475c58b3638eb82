/*
 * Shows a modal dialog where the user picks one of the given graphs' functions, types an x value
 * and chooses tangent or normal, and it returns that line's equation as text.
 * createTangentOrNormal resets the controls, fills the combo box and blocks in setVisible(true)
 * until the dialog hides, then returns myFunction. create() takes the slope from the derivative
 * and the intercept from the function, stores the text "k*x+b" in myFunction and hides the dialog.
 * Cancel, Escape and closing the window set myFunction to null instead. The OK button, Enter in
 * the text field and the root-pane Enter binding all call create().
 */
package org.pritazo.chekh.paint_graph.view.dialogs;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.pritazo.chekh.paint_graph.abstact_view.IGraph;
import org.pritazo.chekh.paint_graph.exception.DifferencialException;
import org.pritazo.chekh.paint_graph.model.IFunction;

public class TangentOrNormalDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JComboBox myFunctions = new JComboBox();
	private JTextField myFieldForPoint = new JTextField(20);
	private JRadioButton myTangent = new JRadioButton("Касательная");
	private JRadioButton myNormal = new JRadioButton("Нормаль");
	/**
	 * Holds the result that createTangentOrNormal returns. Every path that hides the dialog
	 * assigns it first: equation text on success, null on cancel.
	 */
	private String myFunction;

	public TangentOrNormalDialog(JFrame owner) {
		super(owner, "Касательная / нормаль", true);
		// Opens the dialog 100 pixels right of and below the owner's top-left corner.
		this.setLocation(new Point((int)(owner.getLocation().getX()+100), (int)(owner.getLocation().getY()+100)));
		this.setResizable(false);
		// The window listener below handles closing, so closing through the title bar also clears
		// the result instead of keeping an old one.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				myFunction = null;
				setVisible(false);
			}
		});
		// Fires only while the dialog itself has keyboard focus. The root-pane Escape binding
		// below covers the case where a child component has focus.
		this.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
					myFunction = null;
					setVisible(false);
				}
			}
		});
		
		ActionListener enterListener = new EnterActionListener();
		myFieldForPoint.addActionListener(enterListener);
		
		// Casts each item to IFunction and shows it as "Y(x)=" plus its text, so the combo box
		// must hold only IFunction objects.
		myFunctions.setRenderer(new DefaultListCellRenderer(){
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, 
						new StringBuilder("Y(x)=").append(((IFunction)value).getText()).toString(), index, isSelected, cellHasFocus);
			}
		});
		
		Box x = Box.createHorizontalBox();
		x.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				new TitledBorder("Точка касания / нормали")));
		x.add(new JLabel("X = "));
		x.add(Box.createHorizontalStrut(5));
		x.add(myFieldForPoint);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		
		JPanel grid = new JPanel(new GridLayout(1,2,5,0));
		
		JButton ok = new JButton("Добавить график");
		JButton cancel = new JButton("Cancel");
		grid.add(ok);
		grid.add(cancel);
		ok.addActionListener(enterListener);
				
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				myFunction = null;
				setVisible(false);
			}
		});
		
		buttonPanel.add(grid);
		
		JPanel tangentOrNormal = new JPanel(new GridLayout(1,2,5,0));
		tangentOrNormal.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				new TitledBorder("Найти")));
		ButtonGroup tangentOrNormalGroup = new ButtonGroup();
		myTangent.setSelected(true);
		tangentOrNormalGroup.add(myTangent);
		tangentOrNormalGroup.add(myNormal);
		
		tangentOrNormal.add(myTangent);
		tangentOrNormal.add(myNormal);
		
		Box main = Box.createVerticalBox();
		main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		
		main.add(myFunctions);
		main.add(Box.createVerticalStrut(12));
		main.add(x);
		main.add(Box.createVerticalStrut(12));
		main.add(tangentOrNormal);
		main.add(Box.createVerticalStrut(12));
		main.add(buttonPanel);
		
		buttonPanel.setBackground(main.getBackground());
		setContentPane(main);
		
		// WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work whichever component inside the dialog
		// has focus.
		InputMap im = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = this.getRootPane().getActionMap();
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
		am.put("Enter", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e){
				create();
			}
		});
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
		am.put("Escape", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e){
				myFunction = null;
				setVisible(false);
			}
		});
		pack();
	}

	/**
	 * The graphs list sets the choices. The first one added becomes the selected item.
	 */
	public String createTangentOrNormal(List<IGraph> graphs) {
		myTangent.setSelected(true);
		myFieldForPoint.setText("");
		// Clears the items from the previous call before refilling.
		myFunctions.removeAllItems();
		for(IGraph g : graphs)
			myFunctions.addItem(g.getFunction());
		// The dialog is modal, so this call returns only after one of the hiding paths has set
		// myFunction.
		setVisible(true);
		return myFunction;
	}

	private void create() {
		try {
			IFunction function = (IFunction)myFunctions.getSelectedItem();
			// Empty or non-numeric text throws NumberFormatException, which is handled at the end
			// of the method.
			double x = Double.parseDouble(myFieldForPoint.getText());
			// Can throw DifferencialException, which is reported with the function's text.
			IFunction diffFunction = function.getDifferencial();
			double k = diffFunction.evaluate(x);
			// A normal's slope is the negative reciprocal of the tangent's: k = 4 becomes -0.25. A
			// zero tangent slope would give a vertical normal, which y = k*x + b can't express, so
			// it becomes NaN like an undefined derivative.
			if(myNormal.isSelected()){
				if((k!=0.0)&&!Double.isNaN(k)) 
					k=-1/k;
				else k = Double.NaN;
			}
			// NaN means the derivative is undefined at x, or the normal is vertical. The error
			// text names the chosen mode.
			if(Double.isNaN(k)){
				if(myTangent.isSelected()){
					JOptionPane.showMessageDialog(this, "Функция не имеет касательной в данной точке!", "Ошибка", JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(this, "Функция не имеет нормали в данной точке!", "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
				return;
			}
			// The function's own value at x must exist too. Otherwise the line has no point of
			// contact.
			double b = function.evaluate(x);
			if(Double.isNaN(b)){
				if(myTangent.isSelected()){
					JOptionPane.showMessageDialog(this, "Функция не имеет касательной в данной точке!", "Ошибка", JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(this, "Функция не имеет нормали в данной точке!", "Ошибка", JOptionPane.ERROR_MESSAGE);
				}
				return;
			}
			// intercept of the line y = k*x + b through (x, f(x))
			b -= k*x;
			// Builds the text "k*x+b", leaving out zero terms. A negative b already carries its
			// minus sign. For example, f(x) = x^2 at x = 2 gives k = 4.0 and f(x) = 4.0, so b =
			// 4.0 - 8.0 = -4.0 and the text is "4.0*x-4.0". The numbers are printed without an
			// exponent, which the parser doesn't read: 1.0E-4 gives "0.00010".
			StringBuffer sb = new StringBuffer();
			// A zero slope leaves out the x term, so a horizontal tangent comes out as just the
			// constant.
			if(k!=0.0){
				sb.append(BigDecimal.valueOf(k).toPlainString());
				sb.append("*x");
			}
			// Puts a "+" before a positive intercept only when a slope term comes first: k = 0, b
			// = 3 gives "3".
			if(b>0.0){
				if(sb.length()>0)
					sb.append(new StringBuilder("+").append(BigDecimal.valueOf(b).toPlainString()).toString());
				else
					sb.append(BigDecimal.valueOf(b).toPlainString());
			} else if(b<0.0){
				sb.append(BigDecimal.valueOf(b).toPlainString());
			}
			// When both terms are zero, the text "0.0" stands for the line y = 0.
			if(sb.length()==0)
				myFunction = "0.0";
			else
				myFunction = sb.toString();
			setVisible(false);
		} catch (NumberFormatException ex){
			JOptionPane.showMessageDialog(this, "Неверно введена точка касания. Точка касания должна быть числом", "Ошибка", JOptionPane.ERROR_MESSAGE);
			// Focuses the field and selects its text so the user can retype the point at once.
			myFieldForPoint.requestFocus();
			myFieldForPoint.selectAll();
		} catch (DifferencialException ex){
			JOptionPane.showMessageDialog(this, new StringBuilder("Функция y = ").append(((IFunction)myFunctions.getSelectedItem()).getText()).append("не имеет производной!").toString(), "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shared by the OK button and the point field, so a click and Enter both run create().
	 */
	private class EnterActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			create();
		}
	}

}
