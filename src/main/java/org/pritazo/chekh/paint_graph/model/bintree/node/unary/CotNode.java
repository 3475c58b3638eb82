/*
 * Cotangent node computed as 1/tan(x). Inputs whose remainder modulo pi is exactly zero are
 * rejected and give NaN. Its derivative is -f'/sin(f)^2, or -sin(f)^(-2) when f' is the shared one
 * node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.MinusNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PowerNode;

public class CotNode extends UnaryFunctionNode {
    public CotNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        if (canEvaluateInternal(x)) {
            return 1.0d / Math.tan(x);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double x) {
        // The remainder test is exact: x = 0 or x = Math.PI leaves remainder 0 and is rejected,
        // and any nonzero remainder, however small, passes.
        if (x % Math.PI != 0.0d) {
            return true;
        }
        return false;
    }

    public String getFunction() {
        return "cot(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        // Both branches express the same formula. With f' = 1 the division is rewritten as a power
        // of sin(f) with exponent -2.
        if (dArg == ONE_NODE) {
            return new MinusNode(ZERO_NODE,
                new PowerNode(new SinNode(myArgument), new ConstantNode(-2.0d)));
        }
        return new MinusNode(ZERO_NODE,
                new DivideNode(dArg,
                        new PowerNode(new SinNode(myArgument),
                                new ConstantNode(2.0d))));
    }
}
