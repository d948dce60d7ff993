package zallavio;

/** an interface to be mixed in with SoundDocument subclasses
providing querying the fundamental frequency.
*/

public interface IFundamentalFrequency {
// note both return the UI value which may be rounded from user input.

/** get the fundamental frequency.  The query is done in
synthesizer because the length of the pitch period is
required in calculating the train.
*/
	double fundamental();

/** set the fundamental frequency.  The query is done in
synthesizer because the length of the pitch period is
required in calculating the train.
*/
	double fundamental(double frequency);
}
