/*
 * Declares a continuous spectrum that can be read at any frequency: it maps a frequency to a
 * parameter index and gives the linear amplitude at that frequency, or the power and power density
 * over a bandwidth.
 */
package zallavio;

/** Interface for continuous spectra.
*/

public interface IContinuousSpectrumDocument extends IFreqDomainDocument, IViewableFreqDomainDocument {	

	void update(DocumentChange changeType);
	int getParamIndex(float frequency);
	int numberOfParameters();
	void setLinearParameterSet(int iParam, double[] pValues);
	double[] getLinearParameterSet(int iParam);
	float getLinearAmplitude(float frequency);
	float getPower(float frequency, float bandwidth);
	float getPowerDensity(float frequency, float bandwidth);

}
