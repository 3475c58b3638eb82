/*
 * Base for one-argument function nodes. evaluate computes the argument subtree first and stops
 * with NaN if that fails. Otherwise it hands the value to the subclass's calculate, which applies
 * its own domain check.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;

public abstract class UnaryFunctionNode extends AbstractNode {

    protected AbstractNode myArgument;

    /**
     * This tests by full evaluation, so a NaN from any level of the subtree makes it false.
     */
    public boolean canEvaluate(double x) {
        double curValue = evaluate(x);
        if (!Double.isNaN(curValue)) {
            return true;
        }
        return false;
    }

    abstract boolean canEvaluateInternal(double x);

    public double evaluate(double x) {
        double dArg = myArgument.evaluate(x);
        if (Double.isNaN(dArg)) {
            return Double.NaN;
        }
        return calculate(dArg);
    }

    abstract double calculate(double x);

    public abstract String getFunction();
}
