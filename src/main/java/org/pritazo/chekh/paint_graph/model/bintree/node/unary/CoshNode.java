/*
 * Hyperbolic cosine node that evaluates any real argument and differentiates to f'·sinh(f). The
 * factor is dropped when the inner derivative is the shared one node, and the shared zero node is
 * returned for a constant argument.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;

public class CoshNode extends UnaryFunctionNode {
    public CoshNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.cosh(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "cosh(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            return new SinhNode(myArgument);
        }
        return new ProductNode(dArg, new SinhNode(myArgument));
    }
}
