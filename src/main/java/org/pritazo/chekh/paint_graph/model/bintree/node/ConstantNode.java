package org.pritazo.chekh.paint_graph.model.bintree.node;

import java.math.BigDecimal;

public class ConstantNode extends AbstractNode{

    private double myValue;
    public ConstantNode(double value) {
        myValue = value;
    }

    public boolean canEvaluate(double x) {
        return true;
    }

    public double evaluate(double x) {
        return myValue;
    }

    /**
     * Prints the double form without an exponent, so the constant 2 gives "2.0" and 1.0E-4 gives
     * "0.00010". A negative constant is bracketed, -2 gives "(-2.0)", so the text parses back
     * after any sign.
     */
    public String getFunction() {
        String text = BigDecimal.valueOf(myValue).toPlainString();
        if (myValue < 0) {
            return "(" + text + ")";
        }
        return text;
    }

    /**
     * Shared instance, so callers' identity checks see zero.
     */
    public AbstractNode getDifferencial() {
        return ZERO_NODE;
    }

}
