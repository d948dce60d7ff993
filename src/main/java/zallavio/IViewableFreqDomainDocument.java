/*
 * Declares frequency-domain read access: which frequencies are present and their amplitudes, in dB
 * or linear.
 */
package zallavio;

public interface IViewableFreqDomainDocument extends IFreqDomainDocument
{

	float[] getFrequencies();
	float getAmplitude(float atFreq);
	float getAmplitude(float atFreq, int averagedOver);
	float getLinearAmplitude(float atFreq);
	float getLinearAmplitude(float atFreq, int averagedOver);
	
}
