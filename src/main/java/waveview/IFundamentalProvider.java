/*
 * Supplies a fundamental as a double and a diplophonia value as an int.
 */
package waveview;

public interface IFundamentalProvider {

	public double getFundamental();
	public int getDiplophonia();
	
}
