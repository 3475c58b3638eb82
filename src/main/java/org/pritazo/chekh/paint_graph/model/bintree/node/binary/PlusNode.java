/*
 * Sum node. It adds the two child values and prints them joined by "+" with no brackets, since a
 * child sum or difference reads the same without them. It differentiates term by term.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.binary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;

public class PlusNode extends BinaryFunctionNode{

    public PlusNode(AbstractNode firstArgument, AbstractNode secondArgument) {
        myFirstArgument = firstArgument;
        mySecondArgument = secondArgument;
    }

    @Override
    public double calculate(double firstArgument, double secondArgument) {
        return firstArgument + secondArgument;
    }


    @Override
    boolean canEvaluateInternal(double firstArgument, double secondArgument) {
        return true;
    }

    @Override
    public String getFunction() {
        StringBuffer text = new StringBuffer();
        text.append(myFirstArgument.getFunction());
        text.append("+");
        text.append(mySecondArgument.getFunction());
        return text.toString();
    }

    @Override
    public AbstractNode getDifferencial() {
        AbstractNode diffFirstArgument = myFirstArgument.getDifferencial();
        AbstractNode diffSecondArgument = mySecondArgument.getDifferencial();
        // A zero derivative on either side is dropped by identity with ZERO_NODE, so (x+3)'
        // returns ONE_NODE itself and (3+5)' returns ZERO_NODE rather than a new PlusNode.
        if (diffFirstArgument == ZERO_NODE) {
            return diffSecondArgument;
        }
        if (diffSecondArgument == ZERO_NODE) {
            return diffFirstArgument;
        }
        return new PlusNode(diffFirstArgument, diffSecondArgument);
    }

}
