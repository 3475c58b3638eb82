/*
 * Cosine node whose value is Math.cos of the argument for any real input. Its derivative, by the
 * chain rule, is -f'·sin(f), written as a subtraction from the shared zero node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.MinusNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;

public class CosNode extends UnaryFunctionNode {
    public CosNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.cos(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "cos(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        // When f' is the shared one node the product is skipped, leaving 0 - sin(f).
        if (dArg == ONE_NODE) {
            return new MinusNode(ZERO_NODE, new SinNode(myArgument));
        }
        return new MinusNode(ZERO_NODE,
                new ProductNode(dArg, new SinNode(myArgument)));
    }
}
