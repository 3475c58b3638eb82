/*
 * Arc sine node. Values outside [-1, 1] give NaN from calculate. The derivative is assembled as
 * f'/sqrt(1 - f^2), with the same argument subtree passed into the new denominator.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.MinusNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PowerNode;

public class AsinNode extends UnaryFunctionNode {
    public AsinNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        if (canEvaluateInternal(x)) {
            return Math.asin(x);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double x) {
        if (Math.abs(x) <= 1.0d) {
            return true;
        }
        return false;
    }

    public String getFunction() {
        return "asin(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        // This is an identity check against the shared zero node, so a constant argument makes the
        // whole derivative zero without building any subtree.
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        // The denominator is sqrt(1 - f^2). For f(x) = x at x = 0.5 it evaluates to sqrt(0.75) ≈
        // 0.866, so the derivative is about 1.155.
        AbstractNode dResultNode =
            new SqrtNode(new MinusNode(ONE_NODE, 
                    new PowerNode(myArgument, new ConstantNode(2))));
        if (dArg == ONE_NODE) {
            return new DivideNode(ONE_NODE, dResultNode);
        }
        return new DivideNode(dArg, dResultNode);
    }
}
