package zallavio;

/**
 * Both methods share one name, and passing an argument selects the setter.
 */
public interface IFundamentalAmplitude {
// note both return the UI value which may be rounded from user input.

/** get the fundamental amplitude.  The query is done in
synthesizer because the length of the pitch period is
required in calculating the train.
Gets the amplitude level of the lowest frequency
component in the spectrum in dB with 0 dB being full scale.
*/
	double fundamentalAmplitude();

/** set the fundamental amplitude.  The query is done in
synthesizer because the length of the pitch period is
required in calculating the train.
*/
	double fundamentalAmplitude(double amplitude);

}
