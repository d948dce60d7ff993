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
averaging frames that step through time around one position.
@param   pos	   sample position the frames are centred on.
@param   step	   spacing of the frames, in samples.
@param   nToAverage	   number of frames averaged.
@return		an array of floating point numbers representing
		the calculated spectrum
*/
	public float[] walkingSpectrum(int pos, int step, int nToAverage, boolean preemphasize);

	/**
	 * One overload takes a single frame at pos, the other averages nToAverage frames from pos.
	 */
	public float[] spectrum(int pos, boolean preemph);
	public float[] spectrum(int pos, int nToAverage, boolean preemph);

}
