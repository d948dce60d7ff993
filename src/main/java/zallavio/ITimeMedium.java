package zallavio;

/**
 * Interface for a general time domain medium 
 */
public interface ITimeMedium
{
	/**
	 * Sampling rates in samples per second, listed from lowest to highest.
	 */
	final static int synthesisSamplingRate = 10000;
	final static int lowSamplingRate = 11025;
	final static int mediumLowSamplingRate = 16000;
	final static int mediumSamplingRate = 22050;
	final static int mediumHighSamplingRate = 32000;
    final static int highSamplingRate=44100;

   //  Methods
	int sample(double nTime);
    double time(int nSample);
	int samplesPerSec();		// sampling rate
	void samplesPerSec(int rate);
	int numberOfSamples();
	void numberOfSamples(int nSample);
	double duration();
	void duration(double nTime);
	void runThrough(IAudioOutput dev);		// run time medium into a digital sound interface
	void playThrough(IAudioOutput dev);		// play time medium into a digital sound interface
	void playThrough(IAudioOutput dev, int nLoops);
	/**
	 * rangeStart and rangeEnd are times, in the same units as duration() and time(int).
	 */
	void playRangeThrough(IAudioOutput dev, double rangeStart, double rangeEnd, int nLoops);
	void stopOutput(IAudioOutput dev);
	void breakOutput(IAudioOutput dev);		// halt output process from within loop
	void clear();
}
