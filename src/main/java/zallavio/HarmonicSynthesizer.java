package zallavio;

/** HarmonicSynthesizer is able to generate a periodic synthesizer waveform
by adding a set of harmonic sine waves.
It provides methods to set and get the specified harmonic amplitudes. 
The fundamental will have an amplitude of harmonicAmplitude(1), and
harmonic number i will have an amplitude of harmonicAmplitude(i).
The number of harmonics is specified in the constructor.
*/

public class HarmonicSynthesizer extends NewPeriodicSynthesizer {

	private int nHarmonics;
	private double[] amplitudeTable=null;
	private double[] phaseTable=null;
	short[] waveTable=null;
	private boolean waveTableIsValid=false;

// lower and upper limits of harmonic amplitudes
	public static final double minAmplitude = 0.0001d;
	public static final double maxAmplitude = 1.0d;

/** fundamental frequency is specifed in the constructor.
*/
	public HarmonicSynthesizer(double f, int n) {
		// The rate is fixed at 10000, and the period is round(10000/f) samples. For example, 100
		// Hz gives 100 samples.
		super(synthesisSamplingRate,(int)Math.round(synthesisSamplingRate/f));
		nHarmonics = n;
	// guarantee the table substance for get method
		amplitudeTable = new double[n];
		phaseTable = new double[n];
		for (int i=0; i<n; i++) {
			amplitudeTable[i]=minAmplitude;
			phaseTable[i] = 0;
		}
	}

/** fundamental frequency is reset by the user.
*/
	public double fundamental(double f) {
		double newF = super.fundamental(f);
		waveTableIsValid = false;
		invalidateWaveform();
		return newF;
	}

	public int numberOfHarmonics() {
		return nHarmonics;
	}

	public double harmonicFrequency(int i) {
		return fundamental()*i;
	}

	public double setHarmonicAmplitude(int comp, double amp) {
	// particularly watch out for being too high or low
		amplitudeTable[comp-1] = Math.min(maxAmplitude, Math.max(amp,minAmplitude));
		invalidateWaveform();
		return getHarmonicAmplitude(comp);
	}

	public double getHarmonicAmplitude(int i) {
		return amplitudeTable[i-1];
	}

	public double setHarmonicPhase(int comp, double phs) {
		phaseTable[comp-1] = phs;
		invalidateWaveform();
		return getHarmonicPhase(comp);
	}

	public double getHarmonicPhase(int i) {
		return phaseTable[i-1];
	}


/** Calculate the wave samples.
If an index goes out of range, the ArrayIndexOutOfBoundsException
ends the calculation, leaving the samples computed so far.
*/
	protected void synthesizePeriod(Waveform w) {

		// A valid table reuses w.data and zeroes it, so w.data must already hold nSamples values.
		// Otherwise the table is rebuilt and a new array is made.
		if (waveTableIsValid) {
			for (int i=0; i<nSamples; i++) {
				w.data[i] = 0;
			}
		}
		else {
			updateFundamental();
			w.data = new short[nSamples];
		}

		for (int iHarmonic = 1; 
			iHarmonic <= nHarmonics; iHarmonic++) {
			// Harmonics at or above half the rate are skipped. For example, a 1000 Hz fundamental
			// stops before harmonic 5.
			if (iHarmonic*fundamental() >= samplesPerSec()/2d) {
				break;
			}
			double harmonicAmplitude = (16384-1)*getHarmonicAmplitude(iHarmonic);
			if (harmonicAmplitude > minAmplitude) { // don't waste time if below resolution
				// For example, nSamples=100 and phase 0.25 give a start index of (100+50)%100 =
				// 50.
				int iSample = (nSamples + // phase input is -1 to 1 for 0 to 360 degrees
						+(int)(getHarmonicPhase(iHarmonic)*nSamples*2)
					) % nSamples; // kluge for values going to 1-nSamples
				for (int i=0; i<nSamples; i++) { 
/* this kluge keeps the index in range, but only permits up to -1, */
/* which is enough to keep the application runaway-free for now */
					while(iSample >= nSamples) {
						iSample -= nSamples;
					}
					try {
						w.data[i] += (int)(waveTable[iSample] / 32767d * harmonicAmplitude);
						iSample += iHarmonic;
					}
	/* this acts as if whole calculation terminates
	with last sample set--which may be too magic!!! */
					catch(ArrayIndexOutOfBoundsException e) {
						return;
					}
				}
			}
		}
	}

	private void updateFundamental() {
		// One sine cycle of nSamples values with a peak of 32767, rebuilt whenever the period
		// length changes.
		waveTable = new short [nSamples];
		for (int i=0; i<nSamples; i++) {
		// calc at double, store at short
			waveTable[i] =
				(short)(32767d*Math.sin(2d
					*Math.PI*i/nSamples)
				);
		}
		waveTableIsValid = true;
		invalidateWaveform();
	}
}
