/*
 * Lives in com.parse so it can reach Parse.destroy from the test code.
 */
package com.parse;

/** Test helper: Parse may be initialised once per class loader, and each test starts the app anew. */
public class ParseReset {
	public static void destroy() {
		Parse.destroy();
	}
}
