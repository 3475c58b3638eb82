/*
 * Natural logarithm node that evaluates Math.log only for positive inputs and returns NaN
 * otherwise. Its derivative is f'/f, with the numerator being the shared one node when the
 * argument's derivative is that node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;

public class LnNode extends UnaryFunctionNode {
    public LnNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        if (canEvaluateInternal(x)) {
            return Math.log(x);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double x) {
        // For x = 0 the check fails, so NaN is returned rather than the negative infinity Math.log
        // would give.
        if (x > 0.0d) {
            return true;
        }
        return false;
    }

    public String getFunction() {
        return "ln(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            return new DivideNode(ONE_NODE, myArgument);
        }
        return new DivideNode(dArg, myArgument);
    }
}
