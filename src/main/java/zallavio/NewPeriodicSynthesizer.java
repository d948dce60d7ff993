package zallavio;

import javax.sound.sampled.AudioFormat;

/**
 * Loops one period for streaming output. A new period is built in tempWave and swapped into
 * periodWave only when playback is at index 0, so a period is never cut mid-way.
 */
public abstract class NewPeriodicSynthesizer extends TimeMedium implements ITimeMedium, LineAudioOutput.IAudioDataProvider,
		IFundamentalFrequency {
	protected boolean readyToSwap = false;
	protected Waveform periodWave = new Waveform();
	protected Waveform tempWave = new Waveform();
	protected int periodWaveIndex = 0;
	protected double fundamental;

	/**
	 * Set up the Waveforms to be operated on by subclasses implementing this abstract class.
	 *
	 * @param samplesPerSec the desired sample rate
	 * @param numberOfSamples the desired window size, number of samples
	 */
	public NewPeriodicSynthesizer(int samplesPerSec, int numberOfSamples) {
		super.samplesPerSec(samplesPerSec);
		super.numberOfSamples(numberOfSamples);
		tempWave.samplesPerSec(samplesPerSec);
		tempWave.numberOfSamples(numberOfSamples);
		periodWave.samplesPerSec(samplesPerSec);
		periodWave.numberOfSamples(numberOfSamples);
		// The initial pitch follows from the window: 10000 samples/s over 80 samples gives 125 Hz.
		fundamental = (double) samplesPerSec / numberOfSamples;
	}

	public void invalidateWaveform() {
		updateWaveform();
	}

	private void updateWaveform() {
		synthesizePeriod(tempWave);
		readyToSwap = true;
	}

	protected abstract void synthesizePeriod(Waveform s);

	@Override
	public double fundamental() {
		return fundamental;
	}

	@Override
	public double fundamental(double f) {
		fundamental = f;
		// The period is rounded to whole samples, so the sounding pitch can differ from the stored
		// value. For example, 130 Hz at 10000 gives 77 samples, about 129.87 Hz, yet fundamental()
		// returns 130.
		numberOfSamples((int) Math.round(samplesPerSec() / f));
		tempWave.numberOfSamples(numberOfSamples());
		updateWaveform();
		return fundamental;
	}

	@Override
	public void samplesPerSec(int nRate) {
		super.samplesPerSec(nRate);
		tempWave.samplesPerSec(nRate);
		updateWaveform();
	}

	@Override
	public void numberOfSamples(int n) {
		super.numberOfSamples(n);
		tempWave.numberOfSamples(n);
		updateWaveform();
	}

	@Override
	public AudioFormat getAudioFormat() {
		return new AudioFormat(samplesPerSec(), 16, 1, true, true);
	}

	@Override
	public short[] getAudioData(int requestedSamples) {
		short[] bit = new short[requestedSamples];
		for(int i = 0; i < requestedSamples; i++) {
			// swap in the new period only at a period boundary
			if(readyToSwap && periodWaveIndex == 0) {
				// Copies rather than shares, so tempWave can be resynthesised while periodWave
				// keeps playing.
				periodWave.copy(tempWave);
				readyToSwap = false;
			}
			bit[i] = periodWave.data[periodWaveIndex++];
			// Wraps by the current period's length; swaps happen only at index 0, so a length
			// change cannot index past the end.
			periodWaveIndex %= periodWave.numberOfSamples();
		}

		return bit;
	}

	// Both start on the fresh period in tempWave; periodWave takes it only at the next swap.
	@Override
	public void playThrough(IAudioOutput outDev, int nLoops) {
		updateWaveform();
		tempWave.playThrough(outDev, nLoops);
	}

	@Override
	public void runThrough(IAudioOutput outDev) {
		updateWaveform();
		tempWave.runThrough(outDev);
	}

	@Override
	public void stopOutput(IAudioOutput outDev) {
		periodWave.stopOutput(outDev);
	}

}
