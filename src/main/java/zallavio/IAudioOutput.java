/*
 * Declares the audio output calls for opening, writing sample buffers once or repeatedly, waiting,
 * breaking a loop and resetting.
 */
package zallavio;

/** the interface to the audio output.
 */
public interface IAudioOutput {
	
	int samplesPerSec();
	int open (int nSamples);
	int close ();
	int breakloop ();
	int write (short[] samples, int nSamples);
	int writeRepeated (short[] samples, int nSamples);
	void audioWait ();
	void reset ();
	int queueRepeat ();

}
