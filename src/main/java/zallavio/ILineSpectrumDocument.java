/*
 * Declares a harmonic line spectrum built on one fundamental; FilteredLineSpectrumDocument uses
 * the two-argument fundamental and harmonicLinearAmplitude forms as setters.
 */
package zallavio;

public interface ILineSpectrumDocument extends IFreqDomainDocument, IViewableFreqDomainDocument {

	float fundamental();

	int numberOfHarmonics();

	/**
	 * FilteredLineSpectrumDocument indexes harmonics from 0 to numberOfHarmonics() - 1 and reads
	 * the filter gain at this frequency.
	 */
	float harmonicFrequency(int iHarmonic);

	float harmonicAmplitude(int iHarmonic);

	float harmonicLinearAmplitude(int iHarmonic);

	float harmonicPhase(int iHarmonic);

	float fundamental(float frequency);

	float harmonicAmplitude(int iHarmonic, float amplitude);

	float harmonicLinearAmplitude(int iHarmonic, float linearAmplitude);

	float harmonicPhase(int iHarmonic, float phase);

	}
