/*
 * Shows a modal dialog for editing the visible range of the graph as four numbers: minimum and
 * maximum X and Y. show() fills the fields with the current values, opens the dialog and blocks
 * until it is hidden, then returns whether the user confirmed. OK and the Enter key run enter(),
 * which accepts only when all four fields parse as numbers; Cancel, Escape and the window close
 * button set the flag to false before hiding. After a true result the caller reads the new values
 * through the four getters.
 */
package org.pritazo.chekh.paint_graph.view.dialogs;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This class shows a dialog to change visible intervals. 
 */
public class ChangeVisibleIntervalDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;

    private JTextField myMinXField = new JTextField(10);
    private JTextField myMaxXField = new JTextField(10);
    private JTextField myMinYField = new JTextField(10);
    private JTextField myMaxYField = new JTextField(10);
    
    /** True if data is enter. */
    private boolean myDataIsEnter = false;
    
    /**
     * Constructs dialog.
     * 
     * @param owner owner of this dialog
     */
    public ChangeVisibleIntervalDialog(JFrame owner) {
        // The dialog is placed 100 pixels right of and below the owner's corner, so owner must be
        // non-null.
        super(owner, "Видимые интервалы", true);
        setLocation(new Point((int)(owner.getLocation().getX() + 100), (int)(owner.getLocation().getY() + 100)));
        setResizable(false);
        // The default close action is disabled so the listener can set the flag to false, making
        // the close button count as a cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) { 
                myDataIsEnter = false;
                setVisible(false);
            }
        });   
        // Four rows of label and field pairs in two columns with 5 pixel gaps, so the labels and
        // fields each share one column width.
        JPanel properties = new JPanel(new GridLayout(4, 2, 5, 5));
        properties.add(new JLabel("Минимальное X"));
        properties.add(myMinXField);
        
        properties.add(new JLabel("Максимальное X"));
        properties.add(myMaxXField);
        
        properties.add(new JLabel("Минимальное Y"));
        properties.add(myMinYField);
        
        properties.add(new JLabel("Максимальное Y"));
        properties.add(myMaxYField);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));        
        JPanel grid = new JPanel(new GridLayout(1, 2, 5, 0));
        
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        grid.add(ok);
        ok.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {
                enter();
            } 
        });
        grid.add(cancel);
        cancel.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 
                myDataIsEnter = false;
                setVisible(false);
            } 
        });        
        buttonPanel.add(grid);        
        Box main = Box.createVerticalBox();
        main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        main.add(properties);
        properties.setBackground(main.getBackground());
        main.add(Box.createVerticalStrut(12));
        main.add(buttonPanel);
        buttonPanel.setBackground(main.getBackground());
        setContentPane(main);
        
        // Bound for the whole window so Enter confirms and Escape cancels no matter which field
        // has focus.
        InputMap im = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getRootPane().getActionMap();
        
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
        am.put("Enter", new AbstractAction() {
            
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                enter();                
            }
        });
        
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
        am.put("Escape", new AbstractAction() {
            
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                myDataIsEnter = false;
                setVisible(false);
            }
        });
        
        pack();
    }
    
    /**
     * Rounds each value up to three decimals for display, then blocks in the modal setVisible call
     * until enter() or a cancel path hides the dialog and sets the result flag.
     */
    public boolean show(double minX, double maxX, double minY, double maxY) {        
        // Math.ceil rounds toward positive infinity: 2.0001 becomes ceil(2000.1) / 1000 = 2.001,
        // and -1.23456 becomes ceil(-1234.56) / 1000 = -1.234.
        myMinXField.setText(Math.ceil(minX * 1000) / 1000 + "");
        myMaxXField.setText(Math.ceil(maxX * 1000) / 1000 + "");
        myMinYField.setText(Math.ceil(minY * 1000) / 1000 + "");
        myMaxYField.setText(Math.ceil(maxY * 1000) / 1000 + "");
        
        setVisible(true);
        return myDataIsEnter;
    }
    
    
    /**
     * These getters parse the field text on each call; after show() returns true all four are
     * known to parse, because enter() checked them.
     */
    public double getMinX() {
        return Double.parseDouble(myMinXField.getText());
    }
    
    public double getMaxX() {
        return Double.parseDouble(myMaxXField.getText());
    }
    
    public double getMinY() {
        return Double.parseDouble(myMinYField.getText());
    }
    
    public double getMaxY() {
        return Double.parseDouble(myMaxYField.getText());
    }
    
    /**
     * Checks the fields in the order min X, max X, min Y, max Y, and stops at the first that is
     * not a number: it shows an error, selects that field's text and returns with the dialog still
     * open. Each field is checked only for being a number.
     */
    private void enter() {
        try {
            Double.parseDouble(myMinXField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Это значение должно быть дробным числом!", 
                    "Ошибка", JOptionPane.ERROR_MESSAGE);
            myMinXField.requestFocus();
            myMinXField.selectAll();
            return;
        } 
        
        try {
            Double.parseDouble(myMaxXField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Это значение должно быть дробным числом!", 
                    "Ошибка", JOptionPane.ERROR_MESSAGE);
            myMaxXField.requestFocus();
            myMaxXField.selectAll();
            return;
        }
        
        try {
            Double.parseDouble(myMinYField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Это значение должно быть дробным числом!", 
                    "Ошибка", JOptionPane.ERROR_MESSAGE);
            myMinYField.requestFocus();
            myMinYField.selectAll();
            return;
        } 
        
        try {
            Double.parseDouble(myMaxYField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Это значение должно быть дробным числом!", 
                    "Ошибка", JOptionPane.ERROR_MESSAGE);
            myMaxYField.requestFocus();
            myMaxYField.selectAll();
            return;
        }
        
        
        // The flag is set before hiding, because hiding releases the blocked show() call, which
        // returns this flag.
        myDataIsEnter = true;
        setVisible(false);
    }

}
