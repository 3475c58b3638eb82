/*
 * Sine node evaluated through Math.sin for any real input. Differentiation yields cos(f) when f'
 * is the shared one node and f'·cos(f) otherwise; a constant argument yields the shared zero node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;

public class SinNode extends UnaryFunctionNode {
    public SinNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.sin(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "sin(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        // This is an identity comparison, so only the shared zero instance short-circuits.
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            return new CosNode(myArgument);
        }
        return new ProductNode(dArg, new CosNode(myArgument));
    }
}
