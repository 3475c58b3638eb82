/*
 * The variable x: it evaluates to its own argument, prints as "x", and its derivative is the
 * shared ONE_NODE constant.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node;

public class VariableNode extends AbstractNode {

    VariableNode() {
        //nothing
    }

    public boolean canEvaluate(double x) {
        return true;
    }

    public double evaluate(double x) {
        return x;
    }

    public String getFunction() {
        return "x";
    }

    public AbstractNode getDifferencial() {
        return ONE_NODE;
    }
}
