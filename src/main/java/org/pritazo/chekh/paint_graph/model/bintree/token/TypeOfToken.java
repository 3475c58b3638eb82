/*
 * Kinds of tokens: braces are BRACE, the five operators SIGNUM.
 */
package org.pritazo.chekh.paint_graph.model.bintree.token;

public enum TypeOfToken {

    BRACE,
    SIGNUM,
    NUMBER,
    VARIABLE,
    FUNCTION
}
