/*
 * Hyperbolic tangent node defined for all real inputs. Its derivative is f'/cosh(f)^2, expressed
 * as cosh(f)^(-2) when f' is the shared one node. A constant argument yields the shared zero node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PowerNode;

public class TanhNode extends UnaryFunctionNode {
    public TanhNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.tanh(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "tanh(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            // For f(x) = x at x = 0, cosh is 1, so the derivative evaluates to 1.
            return new PowerNode(new CoshNode(myArgument),
                    new ConstantNode(-2.0d));
        }
        return new DivideNode(dArg,
                new PowerNode(new CoshNode(myArgument),
                        new ConstantNode(2.0d)));
    }
}
