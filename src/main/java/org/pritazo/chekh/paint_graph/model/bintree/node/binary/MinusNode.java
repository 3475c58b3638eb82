/*
 * Difference node. It subtracts the second value from the first, accepts any non-NaN pair, and
 * differentiates term by term.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.binary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;

public class MinusNode extends BinaryFunctionNode {

    public MinusNode(AbstractNode firstArgument, AbstractNode secondArgument) {
        myFirstArgument = firstArgument;
        mySecondArgument = secondArgument;
    }

    @Override
    public double calculate(double firstArgument, double secondArgument) {
        return firstArgument - secondArgument;
    }

    @Override
    boolean canEvaluateInternal(double firstArgument, double secondArgument) {
        return true;
    }

    @Override
    public String getFunction() {
        StringBuffer text = new StringBuffer();
        text.append(myFirstArgument.getFunction());
        text.append("-");
        // Only the right side needs brackets, because minus groups from the left: x-(x+1) keeps
        // them, while (x-1)-2 prints as "x-1.0-2.0".
        if (mySecondArgument instanceof PlusNode || mySecondArgument instanceof MinusNode) {
            text.append("(");
            text.append(mySecondArgument.getFunction());
            text.append(")");
        } else {
            text.append(mySecondArgument.getFunction());
        }
        return text.toString();
    }

    @Override
    public AbstractNode getDifferencial() {
        AbstractNode diffFirstArgument = myFirstArgument.getDifferencial();
        AbstractNode diffSecondArgument = mySecondArgument.getDifferencial();

        // (f-c)' returns f' itself. When only the first derivative is zero, the result is still a
        // MinusNode: (1-x)' prints as "0.0-1.0".
        if (diffSecondArgument == ZERO_NODE) {
            return diffFirstArgument;
        }
        return new MinusNode(diffFirstArgument, diffSecondArgument);
    }

}
