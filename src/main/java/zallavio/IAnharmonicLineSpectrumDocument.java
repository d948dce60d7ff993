/*
 * Declares a spectrum of separately indexed components, each with its own frequency, amplitude,
 * linear amplitude and phase, read and written one component at a time.
 */
package zallavio;

public interface IAnharmonicLineSpectrumDocument extends IFreqDomainDocument {

	int numberOfComponents();

	float getComponentFrequency(int iComponent);
	void setComponentFrequency(int iComponent,float frequency);

	float getComponentAmplitude(int iComponent);
	void setComponentAmplitude(int iComponent,float amplitude);

	float getComponentPhase(int iComponent);
	void setComponentPhase(int iComponent,float phase);

	float getComponentLinearAmplitude(int iComponent);
	void setComponentLinearAmplitude(int iComponent,float linearAmplitude);

}
