/*
 * Square root node that accepts zero and positive inputs and returns NaN for negatives. Its
 * derivative, 0.5·f'/sqrt(f), reuses this node itself as the denominator.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;

public class SqrtNode extends UnaryFunctionNode {
    public SqrtNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        if (canEvaluateInternal(x)) {
            return Math.sqrt(x);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double x) {
        // Zero passes the check, and Math.sqrt gives 0 for it.
        if (x >= 0.0d) {
            return true;
        }
        return false;
    }

    public String getFunction() {
        return "sqrt(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            // For f(x) = x at x = 4 this gives 0.5 / 2 = 0.25.
            return new DivideNode(new ConstantNode(0.5d), this);
        }
        return new DivideNode(
            new ProductNode(new ConstantNode(0.5d), dArg), this);
    }
}
