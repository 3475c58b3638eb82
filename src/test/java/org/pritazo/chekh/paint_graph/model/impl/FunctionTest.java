/*
 * Checks that formulas built by FunctionFactory are refused with the parser's exact message,
 * evaluate with the expected precedence and domain rules, and give derivatives that agree with a
 * numeric difference and can be parsed again from their text. Every test goes through the
 * IFunction interface only, so it covers what callers see rather than how the parser is built.
 */
package org.pritazo.chekh.paint_graph.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.pritazo.chekh.paint_graph.exception.DifferencialException;
import org.pritazo.chekh.paint_graph.model.IFunction;

/**
 * Parsing, evaluation and derivatives through FunctionFactory, as the dialogs use them.
 */
class FunctionTest {

	/**
	 * Puts the formula and its error message into the assertion text, so a formula the parser
	 * refuses names its reason in the test report rather than surfacing later as a bad value.
	 */
	private static double value(String formula, double x) {
		IFunction f = FunctionFactory.createFunction(formula);
		assertTrue(f.isValid(), formula + ": " + f.getErrorMessage());
		return f.evaluate(x);
	}

	/**
	 * Each row pairs one refused formula with the exact message it must give; a refused function
	 * must also evaluate to NaN and have a null derivative. The quoted empty value '' reaches the
	 * test as an empty string.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"''|Пустая формула",
			"x)|Для закрывающейся скобки отсутствует открывающаяся",
			"(x+)|Закрывающаяся скобка не может идти после знака",
			"x()|Закрывающаяся скобка не может идти сразу после открывающейся",
			"(sin)|После названия функции должна идти открывающаяся скобка, а не закрывающаяся",
			"x+*x|Два знака подряд не могут идти",
			"sin+x|После названия функции должна идти открывающаяся скобка, а не знак",
			"(*x)|После открывающейся скобки не может идти знак *",
			"*x|Первый символ не может быть *",
			"sin2|После названия функции должна идти открывающаяся скобка, а не число",
			"1.2.3|Между цифрами не может идти более 1 точки! 1.2.",
			"x$|Недопустимый символ $",
			"(x|Для открыващейся скобки отсутствует акрывающаяся",
			"x-|Последним элементом формулы не может быть знак",
			"xsin|Последним элементом формулы не может быть только название функции",
			"y+1|Недопустимое выражение y" })
	void refusedFormulaGivesParserMessage(String formula, String message) {
		IFunction f = FunctionFactory.createFunction(formula);
		assertFalse(f.isValid());
		assertEquals(message, f.getErrorMessage());
		assertTrue(Double.isNaN(f.evaluate(1)));
		assertNull(f.getDifferencial());
	}

	@Test
	void precedenceAndImplicitProduct() {
		// 2x(x+1) at x=2 is 2*2*3 = 12, so a number, a variable and a bracket written side by side
		// multiply.
		assertEquals(12, value("2x(x+1)", 2), 1e-12);
		assertEquals(2 * 2 * 2 * Math.sin(2), value("2XXSIN(x)", 2), 1e-12);
		// -x^2 at x=2 gives -4, so the power is applied before the unary minus.
		assertEquals(-4, value("-x^2", 2), 1e-12);
		// 2^3^2 groups from the right, as 2^9 = 512; the next two lines check that / and - group
		// from the left.
		assertEquals(512, value("2^3^2", 0), 1e-12);
		assertEquals(2, value("8/2/2", 0), 1e-12);
		assertEquals(-4, value("1-2-3", 0), 1e-12);
		assertEquals(1 + 2 * 9, value("1+2*x^2", 3), 1e-12);
		// A number written after the variable also multiplies: 3 times 2 gives 6.
		assertEquals(6, value("x2", 3), 1e-12);
	}

	@Test
	void outsideTheDomainIsNaN() {
		IFunction f = FunctionFactory.createFunction("1/x");
		assertFalse(f.canEvaluate(0));
		assertTrue(Double.isNaN(f.evaluate(0)));
		assertTrue(Double.isNaN(value("x^0.5", -1)));
		assertEquals(-8, value("x^3", -2), 1e-12);
		assertTrue(Double.isNaN(value("x^(0-1)", 0)));
		// Here 0^0 is undefined, although Math.pow(0, 0) returns 1.
		assertTrue(Double.isNaN(value("x^0", 0)));
		assertTrue(Double.isNaN(value("ln(x)", 0)));
		assertTrue(Double.isNaN(value("lg(x)", -1)));
		assertEquals(2, value("lg(x)", 100), 1e-12);
		assertTrue(Double.isNaN(value("sqrt(x)", -1)));
		assertTrue(Double.isNaN(value("acos(x)", 2)));
		assertTrue(Double.isNaN(value("tan(x)", Math.PI / 2)));
		assertTrue(Double.isNaN(value("cot(x)", 0)));
		// A failure inside one subterm makes the whole result NaN even when later terms are
		// finite.
		assertTrue(Double.isNaN(value("1/(x-x)+x", 5)));
	}

	/**
	 * Every sample point lies inside the domain of every formula listed, including ln, sqrt and
	 * asin(x/2).
	 */
	@ParameterizedTest
	@CsvSource({ "x^2", "3*x-7", "x*sin(x)", "2/x", "x/(x+1)", "sin(x^2)", "cos(2x)", "exp(x)*ln(x)",
			"x^x", "2^x", "sqrt(x)", "lg(x)", "asin(x/2)", "acos(x/2)", "atan(x)", "sinh(x)",
			"cosh(x)", "tan(x)", "cot(x)", "tanh(x)", "abs(2)+x", "0.0001*x^2" })
	void derivativeMatchesDifferenceAndParsesBack(String formula) {
		IFunction f = FunctionFactory.createFunction(formula);
		IFunction d = f.getDifferencial();
		IFunction again = FunctionFactory.createFunction(d.getText());
		double h = 1e-6;
		for (double x : new double[] { 0.3, 0.7, 1.3 }) {
			// A central difference with h = 1e-6 has an error far below the 1e-5 tolerance for
			// smooth functions.
			double expected = (f.evaluate(x + h) - f.evaluate(x - h)) / (2 * h);
			assertEquals(expected, d.evaluate(x), 1e-5, formula + " -> " + d.getText());
			// The derivative's text must parse back to a function with the same value, so getText
			// and the parser have to agree.
			assertEquals(d.evaluate(x), again.evaluate(x), 1e-12, d.getText());
		}
	}

	@Test
	void derivativeOfTanParsesBackWithItsValue() {
		IFunction d = FunctionFactory.createFunction("tan(x)").getDifferencial();
		assertEquals("cos(x)^(-2.0)", d.getText());
		// 1/cos(1)^2 = 1/0.5403^2 ≈ 3.4255.
		assertEquals(3.4255, FunctionFactory.createFunction(d.getText()).evaluate(1), 1e-4);
	}

	@Test
	void derivativeOfPowerIsZeroAtZeroBase() {
		// The derivative of x^2 must be 0 at x = 0, not NaN, even though the base there is zero.
		assertEquals(0, FunctionFactory.createFunction("x^2").getDifferencial().evaluate(0), 1e-12);
	}

	@Test
	void everyPiIsPi() {
		assertEquals(2 * Math.PI, value("2pi", 0), 1e-12);
		assertEquals(2 * Math.PI, value("pi*x+pi", 1), 1e-12);
		// Case does not matter, and PIpi multiplies two pi constants.
		assertEquals(Math.PI * Math.PI, value("PIpi", 0), 1e-12);
	}

	@Test
	void absHasNoDerivative() {
		// With x inside, abs has no derivative and getDifferencial throws, but abs of a constant
		// differentiates to "0.0".
		IFunction f = FunctionFactory.createFunction("abs(x)");
		assertThrows(DifferencialException.class, f::getDifferencial);
		assertEquals("0.0", FunctionFactory.createFunction("abs(2)").getDifferencial().getText());
	}

}
