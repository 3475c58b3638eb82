/*
 * Hyperbolic sine node defined for all inputs. Its derivative is cosh(f) alone when f' is the
 * shared one node and f'·cosh(f) otherwise.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;

public class SinhNode extends UnaryFunctionNode {
    public SinhNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.sinh(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "sinh(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        // A constant argument returns the shared zero node directly, so no subtree is built.
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            return new CoshNode(myArgument);
        }
        return new ProductNode(dArg, new CoshNode(myArgument));
    }
}
