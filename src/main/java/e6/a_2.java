/*
 * Declares a public subclass of g5.d_2 that adds no members of its own.
 */
package e6;

public class a_2 extends g5.d_2 {
}
