package org.pritazo.chekh.paint_graph.main;

public class Main {

	/**
	 * Main class, which start the program
	 * 
	 */
	public static void main(String[] args) {
		// main only constructs MainUI and returns.
		new MainUI();
	}

}
