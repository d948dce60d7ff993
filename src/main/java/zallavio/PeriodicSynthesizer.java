/*
 * Base for sources that repeat one synthesized period, which subclasses write into a Waveform in
 * synthesizePeriod. invalidateWaveform only marks the wave stale. The next updateWaveform then
 * resynthesizes into tempWave, breaks the old periodWave's output, swaps tempWave in and starts it
 * running.
 */
package zallavio;

public abstract class PeriodicSynthesizer
	extends TimeMedium
	implements ITimeMedium, IFundamentalFrequency {
	protected boolean waveIsStale = true;
	protected Waveform periodWave = new Waveform();
	protected Waveform tempWave = new Waveform();

    public void updateOutput(IAudioOutput outDev) {
        invalidateWaveform();
        updateWaveform(outDev);
    }

	@Override
	public void samplesPerSec(int nRes) {
		// The fundamental is read before any rate changes, so the new length keeps that pitch.
		double oldF = fundamental();
		periodWave.samplesPerSec(nRes);
		tempWave.samplesPerSec(nRes);
		super.samplesPerSec(nRes);
		// For example, at 100 Hz a new rate of 44100 gives 441 samples.
		int newSampleCount = (int) Math.round(nRes / oldF);
		periodWave.numberOfSamples(newSampleCount);
		tempWave.numberOfSamples(newSampleCount);
		super.numberOfSamples(newSampleCount);
		invalidateWaveform();
	}

	public void recalcWaveform() {
		tempWave.numberOfSamples(nSamples);
		synthesizePeriod(tempWave);
	}

	protected void updateWaveform(IAudioOutput outDev) {
		if (waveIsStale) {
			recalcWaveform();
			periodWave.breakOutput(outDev);
			periodWave = tempWave;
			periodWave.runThrough(outDev);
			waveIsStale = false;
			// make a new temp wave, in case old one is still playing, at the same rate
			tempWave = new Waveform();
			tempWave.samplesPerSec(nSamplesPerSec);
		}
	}

	@Override
	public void playThrough(IAudioOutput outDev, int nLoops) {
		updateWaveform(outDev);
		periodWave.playThrough(outDev, nLoops);
	}

	@Override
	public void runThrough(IAudioOutput outDev) {
		updateWaveform(outDev);
		periodWave.runThrough(outDev);
	}

	@Override
	public void stopOutput(IAudioOutput outDev) {
		periodWave.stopOutput(outDev);
	}

	protected void invalidateWaveform() {
		waveIsStale = true;
	}

	protected abstract void synthesizePeriod(Waveform s);

}
