/*
 * Arc cosine node. Evaluation passes the argument's value to Math.acos only inside [-1, 1] and
 * yields NaN otherwise. The derivative is built as a new subtree, -f'/sqrt(1 - f^2), by the chain
 * rule.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.MinusNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PowerNode;

public class AcosNode extends UnaryFunctionNode {
    public AcosNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        if (canEvaluateInternal(x)) {
            return Math.acos(x);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double x) {
        // The bounds are inclusive: x = 1 gives acos 0 and x = -1 gives pi, while 1.0001 fails and
        // calculate returns NaN.
        if (Math.abs(x) <= 1.0d) {
            return true;
        }
        return false;
    }

    public String getFunction() {
        return "acos(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        AbstractNode dResultNode =
            new SqrtNode(new MinusNode(ONE_NODE, 
                    new PowerNode(myArgument, new ConstantNode(2))));
        // Both branches build 0 - dArg/sqrt(1 - f^2), with negation written as subtraction from
        // the shared zero node; here the numerator is ONE_NODE itself.
        if (dArg == ONE_NODE) {
            return new MinusNode(ZERO_NODE, new DivideNode(ONE_NODE, dResultNode));
        }
        return new MinusNode(ZERO_NODE, new DivideNode(dArg, dResultNode));
    }
}
