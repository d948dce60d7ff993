package zallavio;

public interface ISpectrumProvider {

	/**
	 * Points and window are plain ints whose meaning is fixed by each implementation.
	 */
	public void setSpectrumPoints(int points);
	public int getSpectrumPoints();

	public void setSpectrumWindow(int window);
	public int getSpectrumWindow();

/** Retrieves the frequencies corresponding to the points of
the last calculated spectrum
*/
	public float[] frequencies();

/** Calculates a spectrum from the ISpectrumProvider document,
stepping through time in intervals of T.
@param   T	   spacing of the calculations.
@param   fromT	   starting time at which this algorithm is done.
@param   toT	   ending time at which this algorithm is performed.
@return		an array of floating point numbers representing
		the calculated spectrum
*/
	public float[] walkingSpectrum(int T, int fromT, int toT, boolean keepZero);

	/**
	 * One overload is sized by output point count, the other covers the time range fromT to toT.
	 */
	public float[] spectrum(int pointsOut, boolean absBins);
	public float[] spectrum(int fromT, int toT, boolean absBins);

}
