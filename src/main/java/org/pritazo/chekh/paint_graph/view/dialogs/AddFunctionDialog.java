/*
 * Shows a modal dialog where the user types a function expression for "Y = " and picks its drawing
 * parameters: a line colour on the first tab, and the X range and segment count on the second.
 * createFunction() opens the dialog and blocks until it is hidden, then returns the function held
 * in myFunction. OK and the Enter key both run enter(), which builds the function through
 * FunctionFactory, validates the fields and hides the dialog only when they all pass. Cancel,
 * Escape and the window close button each set myFunction to null before hiding, so the caller gets
 * null on any of them. Callers read the range, segment count and colour afterwards through the
 * getters.
 */
package org.pritazo.chekh.paint_graph.view.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

import org.pritazo.chekh.paint_graph.abstact_view.IGraphProperties;
import org.pritazo.chekh.paint_graph.model.IFunction;
import org.pritazo.chekh.paint_graph.model.impl.FunctionFactory;

public class AddFunctionDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;

    /**
     * Holds the expression text that enter() passes to FunctionFactory; setFunction() fills it and
     * createFunction() can make it read-only.
     */
    private JTextField myFunctionField = new JTextField(20);
    
    private JTabbedPane myMainPanel = new JTabbedPane();
    
    private Box myMainProperties;
    
    private Box mySecondProperties;
    
    private JComboBox myColorComboBox;
    
    /**
     * Shared by every dialog instance as the combo box items; the combo box starts with its first
     * entry, black, selected.
     */
    private static final Color[] myColors = { Color.BLACK, Color.BLUE, 
        Color.GREEN, Color.RED };    
    
    /**
     * The three text fields below are on the second tab; their text is parsed on demand, so they
     * hold whatever the user typed until enter() checks it.
     */
    private JTextField myMinXField = new JTextField(10);
    
    private JTextField myMaxXField = new JTextField(10);
    
    private JTextField myCountOfSegmentField = new JTextField(10);
    
    /** To return a result of dialog. */
    private IFunction myFunction;
    
    
    /**
     * Builds the whole component tree and the key bindings, then packs the dialog; owner must be
     * non-null because its location is read here.
     */
    public AddFunctionDialog(JFrame owner) {
        super(owner, "Добавить график", true);     
        // Places the dialog 100 pixels right of and below the owner's top-left corner, e.g. an
        // owner at (200, 50) puts the dialog at (300, 150).
        setLocation(new Point((int)(owner.getLocation().getX() + 100), 
                (int)(owner.getLocation().getY() + 100)));
        setResizable(false);
        setFunction("");
        myMinXField.setText("-10.0");
        myMaxXField.setText("10.0");
        myCountOfSegmentField.setText("1000");
        // The default close action is turned off so the window listener below can clear myFunction
        // first; otherwise closing would return the last built function instead of null.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) { 
                
                myFunction = null;
                setVisible(false);
            }
        });
        
        // Caps the width at the preferred width of 20 columns so the horizontal Box does not
        // stretch the field across the dialog.
        myFunctionField.setMaximumSize(myFunctionField.getPreferredSize());
        
        Box functionBox = Box.createHorizontalBox();
        functionBox.add(new JLabel("Y = "));
        functionBox.add(Box.createHorizontalStrut(5));
        functionBox.add(myFunctionField);
        
        myColorComboBox = new JComboBox(myColors);
        myColorComboBox.setRenderer(new ColorComboBoxCellRenderer());
        // Five rows is more than the four colours, so the popup shows them all without a scroll
        // bar.
        myColorComboBox.setMaximumRowCount(5);
        
        Box colorBox = Box.createHorizontalBox();
        colorBox.add(new JLabel("Цвет: "));
        colorBox.add(Box.createHorizontalStrut(5));
        colorBox.add(myColorComboBox);
               
        myMainProperties = Box.createVerticalBox();
        myMainProperties.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        myMainProperties.add(functionBox);
        myMainProperties.add(Box.createVerticalStrut(12));
        myMainProperties.add(colorBox);      
        
        Box minXBox = Box.createHorizontalBox();
        JLabel l1 = new JLabel("Минимальное X");
        minXBox.add(l1);
        minXBox.add(Box.createHorizontalStrut(5));
        minXBox.add(myMinXField);
        
        Box maxXBox = Box.createHorizontalBox();
        JLabel l2 = new JLabel("Максимальное X");
        maxXBox.add(l2);
        maxXBox.add(Box.createHorizontalStrut(5));
        maxXBox.add(myMaxXField);
        
        Box segmentBox = Box.createHorizontalBox();
        JLabel l3 = new JLabel("Количество отрезков");
        segmentBox.add(l3);
        segmentBox.add(Box.createHorizontalStrut(5));
        segmentBox.add(myCountOfSegmentField);
        
        // The first two labels are forced to the size of the segment-count label, and all three
        // are pinned to it, so the three text fields start at the same x position.
        l1.setPreferredSize(l3.getPreferredSize());
        l1.setMinimumSize(l3.getPreferredSize());
        l1.setMaximumSize(l3.getPreferredSize());
        
        l2.setPreferredSize(l3.getPreferredSize());
        l2.setMinimumSize(l3.getPreferredSize());
        l2.setMaximumSize(l3.getPreferredSize());
        
        l3.setMinimumSize(l3.getPreferredSize());
        l3.setMaximumSize(l3.getPreferredSize());
        
        mySecondProperties = Box.createVerticalBox();
        mySecondProperties.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        mySecondProperties.add(minXBox);
        mySecondProperties.add(Box.createVerticalStrut(5));
        mySecondProperties.add(maxXBox);
        mySecondProperties.add(Box.createVerticalStrut(5));
        mySecondProperties.add(segmentBox);
        
        // Tab order matters: enter() and createFunction() select index 0 for the function and
        // colour, and index 1 for the range and segment fields.
        myMainPanel.add("Свойства", myMainProperties); //$NON-NLS-1$
        myMainPanel.add("Доп. свойства", mySecondProperties); //$NON-NLS-1$
        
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

                myFunction = null;
                setVisible(false);
            } 
        });
        
        buttonPanel.add(grid);
        
        Box main = Box.createVerticalBox();
        main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        main.add(myMainPanel);
        main.add(Box.createVerticalStrut(12));
        main.add(buttonPanel);
        buttonPanel.setBackground(main.getBackground());
        
        setContentPane(main);
        
        // WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work whichever child has focus; Enter
        // follows the same path as OK and Escape the same as Cancel.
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
                myFunction = null;
                setVisible(false);
            }
        });
        
        pack();
    }
        
    /**
     * The flag only switches whether the expression field can be edited; the field text itself
     * comes from an earlier setFunction() call. The dialog always reopens on the first tab with
     * the expression selected.
     */
    public IFunction createFunction(boolean isFunctionEditable) {
        if (isFunctionEditable) {
            myFunctionField.setEditable(true);
        } else {
            myFunctionField.setEditable(false);
        }
        myMainPanel.setSelectedIndex(0);

        myFunctionField.requestFocus();
        myFunctionField.selectAll();
        // The dialog is modal, so this call returns only after enter() succeeds or one of the
        // cancel paths hides the dialog; the value read next is the one those paths left in
        // myFunction.
        setVisible(true);
        return myFunction;
    }
    
    public void setFunction(String newFunction) {
        myFunctionField.setText(newFunction);        
    }
    
    /**
     * A null argument resets the fields to the defaults of -10, 10, 1000 segments and black;
     * otherwise the fields show the given properties, with numbers turned into text by string
     * concatenation.
     */
    public void setProperties(IGraphProperties properties) {
        if (properties == null) {
            myMinXField.setText("-10");
            myMaxXField.setText("10");
            myCountOfSegmentField.setText("1000");
            myColorComboBox.setSelectedItem(Color.BLACK);
            return;
        }
        myMinXField.setText(properties.getMinimumX() + "");
        myMaxXField.setText(properties.getMaximumX() + "");
        myCountOfSegmentField.setText(properties.getCountOfSegment() + "");
        myColorComboBox.setSelectedItem(properties.getColor());
    }
    
    /**
     * Each getter parses the current field text on every call, so it can throw
     * NumberFormatException unless enter() has accepted the fields since the user last edited
     * them.
     */
    public double getMinX() {
        return Double.parseDouble(myMinXField.getText());
    }
    
    public double getMaxX() {
        return Double.parseDouble(myMaxXField.getText());
    }

    public int getCountOfSegment() {
        return Integer.parseInt(myCountOfSegmentField.getText());
    }
    
    public Color getColor() {
        return (Color)myColorComboBox.getSelectedItem();
    }
    
    /**
     * Checks run in a fixed order: the expression, then min X against max X, then the segment
     * count. The first failure shows an error, moves to the matching tab and field, and leaves the
     * dialog open. Only a full pass hides it.
     */
    private void enter() {
        boolean res = true;
        // myFunction is set before any check, so it keeps the new function even if a later check
        // fails; only the cancel paths clear it back to null.
        myFunction = FunctionFactory.createFunction(myFunctionField.getText());
        // An invalid expression does not block the dialog: answering Yes in the confirm dialog
        // lets it through with the function's own error message already shown.
        if (!myFunction.isValid()) {
            res = JOptionPane.showConfirmDialog(this, 
                    myFunction.getErrorMessage()
                    + " Продолжить?", 
                    "Ошибка", JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
        }        
        if (res) {
            try {
                // Equal bounds are rejected as well, e.g. min 5 and max 5; a non-numeric value in
                // either field drops to the outer catch instead.
                if (Double.parseDouble(myMinXField.getText()) 
                        >= Double.parseDouble(myMaxXField.getText())) {
                    JOptionPane.showMessageDialog(this, "Максимум X должен быть больше минимума X!", 
                            "Ошибка", JOptionPane.ERROR_MESSAGE);
                    myMainPanel.setSelectedIndex(1);
                    myMinXField.requestFocus();
                } else {
                    try {
                        // Accepts whole numbers from 1 to 20000: 1000 passes, while 0 and 20001
                        // are rejected here and text such as 1.5 fails parsing and goes to the
                        // inner catch.
                        if (Integer.parseInt(myCountOfSegmentField.getText()) > 20000 ||
                                Integer.parseInt(myCountOfSegmentField.getText()) <= 0) {
                            JOptionPane.showMessageDialog(
                                    this, "Шаг должен быть натуральным числом, не превышающим 20000!",
                                    "Ошибка", JOptionPane.ERROR_MESSAGE);
                            myMainPanel.setSelectedIndex(1);
                            myCountOfSegmentField.requestFocus();
                            myCountOfSegmentField.selectAll();
                        } else {
                            // Reached only when every check passes; hiding the dialog releases the
                            // blocked setVisible call in createFunction().
                            setVisible(false);
                        }
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(
                                this, "Это значение должно быть натуральным числом!",
                                "Ошибка", JOptionPane.ERROR_MESSAGE);
                        myMainPanel.setSelectedIndex(1);
                        myCountOfSegmentField.requestFocus();
                        myCountOfSegmentField.selectAll();
                    }
                }
            } catch (NumberFormatException ex) {
                // This handles a parse failure in either X field, but focus always goes to the min
                // X field.
                JOptionPane.showMessageDialog(this,
                        "Это значение должно быть дробным числом!", "Ошибка", JOptionPane.ERROR_MESSAGE);
                myMainPanel.setSelectedIndex(1);
                myMinXField.requestFocus();
                myMinXField.selectAll();
            }
        } else {
            // The user declined to keep an invalid expression, so the dialog stays open with the
            // expression selected for correction.
            myMainPanel.setSelectedIndex(0);
            myFunctionField.requestFocus();
            myFunctionField.selectAll();
        }
    }
    
    /**
     * This class paints colors for comboBox. 
     */
    private class ColorComboBoxCellRenderer extends JLabel implements ListCellRenderer {
  
        private static final long serialVersionUID = 1L;
        
        /**
         * The colour of the item being rendered, set on each getListCellRendererComponent call and
         * read by paintComponent.
         */
        private Color myColor;
        
        /**
         * The fixed 10 x 20 size gives each list cell a height of 20 pixels.
         */
        private ColorComboBoxCellRenderer() {
            setPreferredSize(new Dimension(10, 20));
            setMinimumSize(getPreferredSize());
            setMaximumSize(getPreferredSize());
        }
        
        /**
         * One label instance serves every cell: the list calls this method before painting each
         * item, so the colour and background set here last only for that one paint.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            setComponentOrientation(list.getComponentOrientation());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            myColor = (Color)value; 
            return this;
        }
        
        /**
         * Draws a sample line instead of text: it fills the background, then draws a horizontal
         * line at half height with a 5 pixel margin on each side, e.g. from (5, 10) to (width - 5,
         * 10) for a 20 pixel cell.
         */
        @Override
        public void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(myColor);            
            g.drawLine(5, getHeight() / 2, getWidth() - 5, getHeight() / 2);
        }
        
    }
    
}
