/*
 * Shared evaluation for every two-argument node. Both children are evaluated at x, and a NaN from
 * either stops the work at once. Only after that does the subclass check the pair in
 * canEvaluateInternal or compute it in calculate. Subclasses set the two argument fields in their
 * constructors.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.binary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;

public abstract class BinaryFunctionNode extends AbstractNode {

    protected AbstractNode myFirstArgument;
    protected AbstractNode mySecondArgument;

    /**
     * This evaluates the children instead of calling their canEvaluate, so a child that cannot be
     * evaluated must report it by returning NaN. A NaN from the first child skips evaluating the
     * second, and infinities pass through.
     */
    public boolean canEvaluate(double x) {
        double evaluatedFirstArgument = myFirstArgument.evaluate(x);
        if (Double.isNaN(evaluatedFirstArgument)) {
            return false;
        }
        double evaluatedSecondArgument = mySecondArgument.evaluate(x);
        if (Double.isNaN(evaluatedSecondArgument)) {
            return false;
        }

        return canEvaluateInternal(evaluatedFirstArgument, evaluatedSecondArgument);
    }

    abstract boolean canEvaluateInternal(double firstArgument, double secondArgument);

    public double evaluate(double x) {
        double evaluatedFirstArgument = myFirstArgument.evaluate(x);
        if (Double.isNaN(evaluatedFirstArgument)) {
            return Double.NaN;
        }
        double evaluatedSecondArgument = mySecondArgument.evaluate(x);
        if (Double.isNaN(evaluatedSecondArgument)) {
            return Double.NaN;
        }
        return calculate(evaluatedFirstArgument, evaluatedSecondArgument);
    }

    abstract double calculate(double firstArgument, double secondArgument);

    public abstract String getFunction();
}
