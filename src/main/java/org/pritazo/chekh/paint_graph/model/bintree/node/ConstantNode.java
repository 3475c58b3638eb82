package org.pritazo.chekh.paint_graph.model.bintree.node;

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
     * Prints the double form, so the constant 2 gives "2.0". A negative constant is bracketed,
     * -2 gives "(-2.0)", so the text parses back after any sign.
     */
    public String getFunction() {
        if (myValue < 0) {
            return "(" + myValue + ")";
        }
        return myValue + "";
    }

    /**
     * Shared instance, so callers' identity checks see zero.
     */
    public AbstractNode getDifferencial() {
        return ZERO_NODE;
    }

}
