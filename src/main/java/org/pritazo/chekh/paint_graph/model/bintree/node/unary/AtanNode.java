/*
 * Arc tangent node defined for every real input, so canEvaluateInternal always accepts and
 * calculate does not consult it. Its derivative is the new subtree f'/(1 + f^2), with the
 * numerator replaced by ONE_NODE when f' is that shared node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PlusNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PowerNode;

public class AtanNode extends UnaryFunctionNode {
    public AtanNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.atan(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "atan(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        // For f(x) = x at x = 1 this denominator is 2, giving a slope of 0.5.
        AbstractNode dResultNode =
            new PlusNode(ONE_NODE, 
                    new PowerNode(myArgument, new ConstantNode(2)));
        if (dArg == ONE_NODE) {
            return new DivideNode(ONE_NODE, dResultNode);
        }
        return new DivideNode(dArg, dResultNode);
    }
}
