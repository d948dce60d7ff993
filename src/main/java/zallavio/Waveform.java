/*
 * Holds 16-bit audio samples with a sample rate, plays all or part of them through an audio
 * output, and computes magnitude spectra with FFTEngine over frames of twice the spectrum-point
 * count. numberOfSamples sizes the sample array, and each copy method relies on it before copying.
 * append keeps a ring buffer of the requested capacity and replaces the samples with a copy of its
 * contents after every write.
 */
package zallavio;

public class Waveform extends TimeMedium implements ITimeMedium, ISpectrumProvider {

	short data[] = null;
	private int spectrumPoints = 128;
	private int spectrumWindow = 128;
	private float[] frequencyCache = null;
	
	public Waveform() { }
	
	public Waveform(Waveform w) {
		copy(w);
	}
	
	public Waveform(short wave[], int sampleRate) {
		samplesPerSec(sampleRate);
		numberOfSamples(wave.length);
		copy(wave);
	}

	public Waveform(double wave[], int sampleRate) {
		samplesPerSec(sampleRate);
		numberOfSamples(wave.length);
		copy(wave);
	}

	public void copy(Waveform w) {
		copy(w.data);
	}
	
	public void copy(short w[]) {
		numberOfSamples(w.length);
		System.arraycopy(w, 0, data, 0, w.length);
	}
	
	public void copy(double w[]) {
		short wave[] = new short[w.length];
		// Scales by 32767 and the cast truncates toward zero, so 0.5 becomes 16383.
		for (int i=0;i<w.length;i++)
			wave[i] = (short)(32767.0 * w[i]);
		copy(wave);
	}
		
	@Override
	public void numberOfSamples(int n) {
		// Reallocates only when the length changes, so an equal size keeps the current samples.
		if ((data == null) || (data.length != n))
			data = new short[n];
		super.numberOfSamples(n);
	}
	
	
	@Override
	public int numberOfSamples() {
		return data == null ? 0 : data.length;
	}

	
	public Waveform replicate(int nLoops) {
		Waveform w = new Waveform();
		w.samplesPerSec(this.samplesPerSec());
		w.numberOfSamples(this.numberOfSamples() * nLoops);
		// Tiles the samples end to end; with 3 samples and 2 loops, sample i lands at i and 3 + i.
		for (int loop=0;loop<nLoops;loop++)
			for (int i=0;i<this.numberOfSamples();i++)
				w.data[loop * this.numberOfSamples() + i] = this.data[i];
		return w;
	}
	
	public short[] getData() {
		return data;
	}
	
	@Override
	public void runThrough(IAudioOutput outDev) {
		outDev.open(samplesPerSec());
		outDev.writeRepeated(data,-1);
	}
	
	@Override
	public void playThrough(IAudioOutput outDev, int nLoops) {
		outDev.open(samplesPerSec());
		outDev.write(data,nLoops);
	}
	
	
	@Override
	public void playRangeThrough(IAudioOutput outDev, double tStart, double tEnd,
			int nLoops) {
		// The end index is exclusive, so the copy holds endIndex - startIndex samples.
		int startIndex = sample(tStart);
		int endIndex = sample(tEnd);
		short[] w = new short[endIndex-startIndex];
		for (int i=startIndex;i<endIndex;i++) {
			w[i-startIndex] = data[i];
		}
		outDev.open(samplesPerSec());
		outDev.write(w, nLoops);
	}

	// ISpectrumProvider
	@Override
	public void setSpectrumPoints(int nP) { 
		spectrumPoints = nP; 
		// Keeps the window no larger than the FFT frame; with 64 points a window of 256 becomes
		// 128.
		if (spectrumWindow > spectrumPoints * 2)
			spectrumWindow = spectrumPoints*2;
		frequencyCache = null;
	}
	
	@Override
	public int getSpectrumPoints() { return spectrumPoints; }
	
	@Override
	public void setSpectrumWindow(int nW) { 
		spectrumWindow = nW; 
		if (spectrumWindow > spectrumPoints * 2)
			spectrumWindow = spectrumPoints*2;
	}
	
	@Override
	public int getSpectrumWindow() { return spectrumWindow; }
		
	@Override
	public float[] frequencies() {
		// Bin i is i * rate / (2 * points); at 44100 Hz with 128 points, bin 1 is about 172.27 Hz.
		if ((frequencyCache == null) || (frequencyCache.length != spectrumPoints)) {
			frequencyCache = new float[spectrumPoints];
			for (int i=0;i<spectrumPoints;i++)
				frequencyCache[i] = (float)i * samplesPerSec() / spectrumPoints/2f;
		}
		return frequencyCache;
	}
	
	@Override
	public float[] walkingSpectrum(int pos, int step, int nToAverage, boolean preemphasize) {
		float avgSpec[] = new float[spectrumPoints];
		// Centres the frames on pos; pos 1000, step 64 and 3 frames give starts 936, 1000 and
		// 1064.
		int startPos = (int) Math.ceil(pos - ((nToAverage - 1) * step) / 2.0);
		for (int iToAverage = 0; iToAverage < nToAverage; iToAverage++) {
			// Each frame goes through FFTEngine.loud on its own, so this averages loud outputs,
			// not raw magnitudes.
			float[] spec = spectrum(data, startPos+iToAverage * step, 1, preemphasize);
			// A frame the buffer cannot fill gives null, as spectrum does.
			if (spec == null) return null;
			for (int i=0;i<spectrumPoints;i++)
				avgSpec[i] += spec[i];
		}
		for (int i=0;i<spectrumPoints;i++)
			avgSpec[i] /= nToAverage;
		return avgSpec;
	}
	
	
	@Override
	public float[] spectrum(int pos, boolean preemph) {
		return spectrum(pos, 1, preemph);
	}
	
	@Override
	public float[] spectrum(int pos, int nToAverage, boolean preemph) {
		return spectrum(data, pos, nToAverage, preemph);
	}
	
	
	private float[] spectrum(short[] buf, int pos, int nToAverage, boolean preemph) {
		int inputSamples = spectrumPoints*2;
		if (nToAverage <= 0) nToAverage = 1;
		// Clamps pos so the frame of 2 * spectrumPoints samples, starting spectrumPoints before
		// pos, lies inside the buffer; a buffer shorter than the frame starts it at 0.
		if (pos > buf.length - spectrumPoints) pos = buf.length - spectrumPoints;
		if (pos < spectrumPoints) pos = spectrumPoints;
		int start = pos - spectrumPoints;
		// Frames advance by half their length, so n frames need (n + 1) * spectrumPoints samples,
		// 512 for 128 points and 3 frames; preemph requires one more.
		int required = spectrumPoints + (nToAverage * spectrumPoints);
		if (preemph ? (buf.length < (1 + required + start)) : (buf.length < (required + start)))
			return null;
		float[] vec = new float[inputSamples];
		float[] mag = null;
		for (int iToAverage = 0; iToAverage < nToAverage; iToAverage++) {
			int iData = start + iToAverage * (spectrumPoints);
			for (int m=0; m < vec.length; m++) {
				vec[m] = (((float)buf[iData + m])/Short.MAX_VALUE);
			}
			int df = 1;
			vec = FFTEngine.window(vec);
			RealImagPairs t = FFTEngine.fft(vec, df);
			// When averaging, raw magnitudes of the first spectrumPoints bins are summed and
			// converted by loud only once at the end.
			if (nToAverage != 1) {
				if (iToAverage == 0) {
					mag = new float[spectrumPoints];
					for (int m=0; m < mag.length; m+=df) mag[m] = (float) Math.hypot(t.real[m], t.imag[m]);
				}
				else {
					for (int m=0; m < mag.length; m+=df) mag[m] = (float) (mag[m] + Math.hypot(t.real[m],t.imag[m]));
				}
			} else {
				mag = FFTEngine.loud(t);
			}
		}
		if (nToAverage > 1) {
			for (int m=0; m < mag.length; m++) {
				mag[m] /= nToAverage;
				// Floors each averaged magnitude at the linear value of -90 dB before loud
				// converts it.
				if (mag[m] < FreqDomainDocument.dB2Lin(-90)) mag[m] = (float) FreqDomainDocument.dB2Lin(-90);
			}
			mag = FFTEngine.loud(mag);
		}
		return mag;
	}
	
	
	RingBufferShort runningBuffer = null;
	
	public void append(short[] newSamples, int desiredSize) {
		//if alloc buffer.
		if ((runningBuffer == null) || (runningBuffer.capacity() != desiredSize)) {
			runningBuffer = new RingBufferShort(desiredSize);
		}
		runningBuffer.write(newSamples);
		// numberOfSamples now reports the length of this copy.
		data = runningBuffer.dataCopy();
	}
	
	@Override
	public void clear() {
		if (runningBuffer != null) {
			// Empties only the ring buffer; the current samples stay until the next append.
			runningBuffer.clear();
		}
	}

}
