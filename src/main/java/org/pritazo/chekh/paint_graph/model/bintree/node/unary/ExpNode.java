/*
 * Exponential node that evaluates Math.exp of the argument. Its derivative reuses this very node
 * as a subtree: it is returned unchanged when f' is the shared one node and wrapped as f'·exp(f)
 * otherwise.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;

public class ExpNode extends UnaryFunctionNode {
    public ExpNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.exp(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "exp(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            return this;
        }
        return new ProductNode(dArg, this);
    }
}
