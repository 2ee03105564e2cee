/*
 * Declares a package-private subclass of a_2 that adds nothing to it.
 */
package e6;

class b_2 extends a_2 {
}
