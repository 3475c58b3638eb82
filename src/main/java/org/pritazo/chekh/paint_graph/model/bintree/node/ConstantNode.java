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
     * Prints the double form, so the constant 2 gives "2.0".
     */
    public String getFunction() {
        return myValue + "";
    }

    /**
     * Shared instance, so callers' identity checks see zero.
     */
    public AbstractNode getDifferencial() {
        return ZERO_NODE;
    }

}
