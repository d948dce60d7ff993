/*
 * Supplies vowel backness and vowel height, each as a double.
 */
package waveview;

public interface IHeightBacknessProvider {

	public double getVowelBackness();
	public double getVowelHeight();
	
}
