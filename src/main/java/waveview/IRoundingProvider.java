/*
 * Supplies a vowel's lip rounding as a true or false value to its callers.
 */
package waveview;

public interface IRoundingProvider {

	boolean getVowelRounding();
}
