/*
 * Base-10 logarithm node that accepts only strictly positive inputs and otherwise yields NaN. Its
 * derivative is f'/(f·ln 10), with 1/ln 10 precomputed into a constant node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;

public class LgNode extends UnaryFunctionNode {
    public LgNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        if (canEvaluateInternal(x)) {
            return Math.log10(x);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double x) {
        // Zero is rejected too, so calculate returns NaN there instead of the negative infinity
        // Math.log10 gives.
        if (x > 0.0d) {
            return true;
        }
        return false;
    }

    public String getFunction() {
        return "lg(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            // Here 1/ln 10 ≈ 0.4343, so for f(x) = x at x = 2 the derivative evaluates to about
            // 0.217.
            return new DivideNode(new ConstantNode(1.0d / Math.log(10d)),
                    myArgument);
        }
        return new ProductNode( new ConstantNode(1.0d / Math.log(10d)),
            new DivideNode(dArg, myArgument));
    }
}
