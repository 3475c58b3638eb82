/*
 * Represents the absolute value of a subtree in an expression tree. Evaluation applies Math.abs to
 * the argument's value, and text output wraps the argument in abs(...). Differentiation succeeds
 * only when the argument's derivative is the shared zero node; any other derivative throws
 * DifferencialException.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.exception.DifferencialException;
import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;

public class AbsNode extends UnaryFunctionNode {
    public AbsNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        return Math.abs(x);
    }

    @Override
    boolean canEvaluateInternal(double x) {
        return true;
    }

    public String getFunction() {
        return "abs(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        throw new DifferencialException("Функция ABS(f(x)) не имеет производной");
    }
}
