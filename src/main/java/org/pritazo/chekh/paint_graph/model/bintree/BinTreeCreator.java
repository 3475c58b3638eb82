/*
 * Parses an expression into a tree of AbstractNode objects by recursive descent over the tokens
 * from TokenCreator. add() handles sums and differences, prod() chains of products and quotients,
 * pow() right-associative powers, and createThisNode() one operand: a bracketed group, the
 * variable, a function call or a number. All share one cursor, myCurrentToken, which nextToken()
 * advances and sets to null at the end of input. Each method returns with the cursor on the first
 * token it did not consume.
 */
package org.pritazo.chekh.paint_graph.model.bintree;

import java.util.Iterator;
import java.util.List;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.MinusNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PlusNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PowerNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.ProductNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.AbsNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.AcosNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.AsinNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.AtanNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.CosNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.CoshNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.CotNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.ExpNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.LgNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.LnNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.SinNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.SinhNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.SqrtNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.TanNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.TanhNode;
import org.pritazo.chekh.paint_graph.model.bintree.token.Token;
import org.pritazo.chekh.paint_graph.model.bintree.token.TokenCreator;

public class BinTreeCreator {

	private List<Token> myTokens;
	private Iterator<Token> myIterator;
	/**
	 * Parse cursor; null means every token has been read.
	 */
	private Token myCurrentToken;

	public BinTreeCreator(String expression) {
		this.myTokens = new TokenCreator(expression).tokens();
	}

	/**
	 * Restarts the iterator from the first token, so the same token list can be parsed again; an
	 * empty list makes next() throw NoSuchElementException.
	 */
	public AbstractNode createBinTree() {
		this.myIterator = this.myTokens.iterator();
		this.myCurrentToken = this.myIterator.next();
		return add();
	}

	private void nextToken() {
		if (this.myIterator.hasNext()) {
			this.myCurrentToken = this.myIterator.next();
		} else {
			this.myCurrentToken = null;
		}
	}

	private AbstractNode createThisNode() {
		AbstractNode node;
		// For '(' the bracket is skipped, add() parses up to the matching ')', which stays
		// current, and the second nextToken() steps past it.
		if (this.myCurrentToken.isOpenBrace()) {
			nextToken();
			node = add();
			nextToken();
		} else if (this.myCurrentToken.isVariable()) {
			node = AbstractNode.VARIABLE_NODE;
			nextToken();
		} else if (this.myCurrentToken.isFunction()) {
			node = function();
		} else {
			// Any other token is read as a number; 0 and 1 map to the shared ZERO_NODE and
			// ONE_NODE instead of new constants.
			double value = this.myCurrentToken.getNumber();
			if (value == 0) {
				node = AbstractNode.ZERO_NODE;
			} else if (value == 1) {
				node = AbstractNode.ONE_NODE;
			} else {
				node = new ConstantNode(value);
			}
			nextToken();
		}
		return node;
	}

	/**
	 * Builds a left-leaning tree of terms until ')' or the end: for a - b + c the loop keeps a,
	 * makes Minus(a, b) on meeting +, and after the loop returns Plus(Minus(a, b), c). A leading
	 * minus, as in -x, becomes Minus(0, x).
	 */
	private AbstractNode add() {
		boolean isFirstIteration = true;
		boolean isPlus = true;
		AbstractNode currentNode = null;
		AbstractNode thisNode = null;
		while (((this.myCurrentToken != null)) && !this.myCurrentToken.isCloseBrace()) {
			if (!isFirstIteration) {
				if (currentNode == null) {
					if (isPlus) {
						currentNode = thisNode;
					} else {
						currentNode = new MinusNode(new ConstantNode(0), thisNode);
					}
				} else {
					if (isPlus) {
						currentNode = new PlusNode(currentNode, thisNode);
					} else {
						currentNode = new MinusNode(currentNode, thisNode);
					}
				}
				// The cursor now sits on the operator after the previous term; any operator other
				// than + is taken as minus.
				isPlus = this.myCurrentToken.isPlus();
				nextToken();
			} else {
				if (this.myCurrentToken.isMinus()) {
					isPlus = false;
					nextToken();
				} else {
					isPlus = true;
				}
				isFirstIteration = false;
			}
			
			thisNode = createThisNode();
			// End of input right after an operand leaves the loop early; the pending term is
			// combined after the loop.
			if (this.myCurrentToken == null) {
				break;
			}
			// A * or / makes the operand the left side of a product chain; after a power the chain
			// continues from the whole power.
			if (this.myCurrentToken.isProduct() || this.myCurrentToken.isDivide()) {
				thisNode = prod(thisNode);
			} else if (this.myCurrentToken.isPower()) {
				thisNode = new PowerNode(thisNode, pow());
				if (this.myCurrentToken == null) {
					break;
				}
				if (this.myCurrentToken.isProduct() || this.myCurrentToken.isDivide()) {
					thisNode = prod(thisNode);
				}
			}
		}
		
		if (currentNode == null) {
			if (isPlus) {
				return thisNode;
			} else {
				return new MinusNode(new ConstantNode(0), thisNode);
			}
		}
		if (isPlus) {
			return new PlusNode(currentNode, thisNode);
		} else {
			return new MinusNode(currentNode, thisNode);
		}
	}

	/**
	 * Called with the cursor on * or / and the left operand parsed. Each operand is combined only
	 * once the operator after it is known, so a*b/c gives Divide(Product(a, b), c): the loop forms
	 * Product(a, b), stops at the end with c pending, and the final step applies the last
	 * operator.
	 */
	private AbstractNode prod(AbstractNode node) {
		boolean isMulti = this.myCurrentToken.isProduct();
		nextToken();
		AbstractNode currentNode = node;
		AbstractNode thisNode = null;
		while (true) {
			thisNode = createThisNode();
			if ((this.myCurrentToken == null) 
				|| this.myCurrentToken.isCloseBrace()
				|| this.myCurrentToken.isPlus() 
				|| this.myCurrentToken.isMinus()) {
				break;
			}
			if (this.myCurrentToken.isPower()) {
				thisNode = new PowerNode(thisNode, pow());
				if ((this.myCurrentToken == null) 
					|| this.myCurrentToken.isCloseBrace()
					|| this.myCurrentToken.isPlus() 
					|| this.myCurrentToken.isMinus()) {
					break;
				}
			}
			if (isMulti) {
				currentNode = new ProductNode(currentNode, thisNode);
			} else {
				currentNode = new DivideNode(currentNode, thisNode);
			}
			isMulti = this.myCurrentToken.isProduct();
			nextToken();
		}
		if (isMulti) {
			return new ProductNode(currentNode, thisNode);
		} else {
			return new DivideNode(currentNode, thisNode);
		}
	}

	/**
	 * Called with the cursor on ^; recursing on a further ^ makes a^b^c become Power(a, Power(b,
	 * c)).
	 */
	private AbstractNode pow() {
		nextToken();
		AbstractNode thisNode = createThisNode();
		if (this.myCurrentToken == null) {
			return thisNode;
		}
		if (this.myCurrentToken.isPower()) {
			return new PowerNode(thisNode, pow());
		} else {
			return thisNode;
		}
	}

	/**
	 * The two nextToken() calls skip the name and its '(' and the one after add() skips ')'. Names
	 * are matched exactly and case-sensitively; an unmatched name returns null.
	 */
	private AbstractNode function() {
		String str = this.myCurrentToken.getText();
		nextToken();
		nextToken();
		AbstractNode thisNode = add();
		nextToken();		
		if (str.equals("abs")) {
			return new AbsNode(thisNode);
		} else if (str.equals("acos")) {
			return new AcosNode(thisNode);
		} else if (str.equals("asin")) {
			return new AsinNode(thisNode);
		} else if (str.equals("atan")) {
			return new AtanNode(thisNode);
		} else if (str.equals("cos")) {
			return new CosNode(thisNode);
		} else if (str.equals("cosh")) {
			return new CoshNode(thisNode);
		} else if (str.equals("cot")) {
			return new CotNode(thisNode);
		} else if (str.equals("exp")) {
			return new ExpNode(thisNode);
		} else if (str.equals("lg")) {
			return new LgNode(thisNode);
		} else if (str.equals("ln")) {
			return new LnNode(thisNode);
		} else if (str.equals("sin")) {
			return new SinNode(thisNode);
		} else if (str.equals("sinh")) {
			return new SinhNode(thisNode);
		} else if (str.equals("sqrt")) {
			return new SqrtNode(thisNode);
		} else if (str.equals("tan")) {
			return new TanNode(thisNode);
		} else if (str.equals("tanh")) {
			return new TanhNode(thisNode);
		}
		return null;
	}

}
