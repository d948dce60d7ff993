/*
 * Declares what a playable time-domain sound document offers: playback, run and stop control, an
 * active-document check, sample rate and sample count, and access to its TimeMedium.
 */
package zallavio;

public interface ITimeMediumDocument extends ISoundDocument
{
	void playDoc(int nLoops);
	void runDoc();
	void stopDocInput();
	void stopDocOutput();
	void clear();
	boolean isDocActive();
	boolean isDocActive(ITimeMediumDocument toCheck);
	boolean makeDocActive();
	boolean makeDocActive(ITimeMediumDocument toCheck);
    int sampleRate();
    void sampleRate(int rate);
    int numberOfSamples();
    void numberOfSamples(int nSamples);
    TimeMedium medium();


}
