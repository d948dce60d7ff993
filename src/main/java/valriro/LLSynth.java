package valriro;

/**
 * Cascade/parallel formant synthesizer after Klatt (1980) and Klatt & Klatt (1990). Init keeps the
 * Speaker and clears all running state. Each Synthesize call renders one block with the frame
 * held and carries on where the previous call stopped, so consecutive blocks join into one signal.
 * The source parameters (F0, FL, OQ, SQ, DI, AV, TL) take effect at the start of a pitch period.
 */
public class LLSynth {

	/**
	 * Two-pole digital resonator, or, once set as a zero, the matching antiresonator. Both have
	 * unity gain at 0 Hz.
	 */
	private static class Resonator {
		float a, b, c;
		float m1, m2; // last two outputs, or last two inputs for an antiresonator
		boolean zero;

		void setPole(float f, float bw, float sr) {
			double r = Math.exp(-Math.PI * bw / sr);
			c = (float) (-r * r);
			b = (float) (2 * r * Math.cos(2 * Math.PI * f / sr));
			a = 1 - b - c;
			zero = false;
		}

		void setZero(float f, float bw, float sr) {
			setPole(f, bw, sr);
			float a0 = a;
			a = 1 / a0;
			b = -b / a0;
			c = -c / a0;
			zero = true;
		}

		float step(float x) {
			float y = a * x + b * m1 + c * m2;
			m2 = m1;
			m1 = zero ? x : y;
			return y;
		}
	}

	/** Sample scale of the voicing source: AV 60 keeps every code-book vowel well inside 16 bits. */
	private static final float SOURCE_SCALE = 1600f;
	/** Sample scale of the aspiration and frication noise at AH or AF 60. */
	private static final float NOISE_SCALE = 100f;
	/** Gain of the radiation characteristic, a first difference, at the lips. */
	private static final float RADIATION_GAIN = 5f;
	/** Frequencies of the three sinusoids whose sum makes the F0 flutter (Klatt & Klatt 1990). */
	private static final double[] FLUTTER_HZ = { 12.7, 7.1, 4.7 };

	private Speaker spkr;
	private Synthesizer s;
	private final Coefficients amp = new Coefficients();

	// cascade branch: nasal pole and zero, tracheal pole and zero, formants F1..F6
	private Resonator nasalPole, nasalZero, trachealPole, trachealZero;
	private Resonator[] cascade;
	// parallel branch: voicing through F1..F4, nasal and tracheal poles; frication through F2..F6
	private Resonator[] parallelVoice;
	private Resonator parallelNasal, parallelTracheal;
	private Resonator[] parallelFric;
	private final boolean[] cascadeOn = new boolean[6];

	private float tiltCoefficient;
	private float lastLipInput;
	// voicing waveform of the current period, one value for each sample of the open phase
	private float[] openPhase = new float[0];

	/**
	 * Keeps the speaker and resets all running state. The speaker is read afresh on every
	 * Synthesize call, so its source type and block size may change afterwards.
	 */
	public void Init(Speaker spkr) {
		this.spkr = spkr;
		s = new Synthesizer();
		s.random = spkr.RS;
		nasalPole = new Resonator();
		nasalZero = new Resonator();
		trachealPole = new Resonator();
		trachealZero = new Resonator();
		cascade = resonators(6);
		parallelVoice = resonators(4);
		parallelNasal = new Resonator();
		parallelTracheal = new Resonator();
		parallelFric = resonators(5);
		lastLipInput = 0;
		openPhase = new float[0];
	}

	public boolean Synthesize(LLFrame frame, short[] out) {
		return Synthesize(frame, out, null);
	}

	/**
	 * Renders lipOut.length samples into lipOut and, when glottisOut is not null, the voicing
	 * source as it enters the vocal tract filter, on the same scale. Returns true when any sample
	 * had to be clipped into the 16-bit range.
	 */
	public boolean Synthesize(LLFrame frame, short[] lipOut, short[] glottisOut) {
		s.num_samples = lipOut.length;
		s.num_casc_formants = Math.max(0, Math.min(spkr.NF, cascade.length));
		s.parallel_only_flag = spkr.CP;
		s.output_select = spkr.OS;
		setCoefficients(frame);

		boolean clipped = false;
		for (int n = 0; n < lipOut.length; n++) {
			if (s.period_ctr >= s.pulse) {
				startPeriod(frame);
			}
			float voice = voicingSample();
			// spectral tilt: a one-pole low-pass that is TL dB down at 3 kHz
			s.glottal_state = (1 - tiltCoefficient) * voice + tiltCoefficient * s.glottal_state;
			voice = s.glottal_state;

			float noise = nextNoise();
			// noise is halved while the glottis is closed during voicing
			if (s.AV > 0 && s.glottis_open == 0) noise *= 0.5f;
			float asp = amp.asp_amp * noise;
			float fric = amp.fric_amp * noise;

			float sum = parallelFrication(fric);
			if (s.parallel_only_flag == 0) {
				sum += cascade(voice + asp, frame);
			}
			else {
				sum += parallelVoicing(voice + asp);
			}
			// radiation characteristic at the lips
			float lip = RADIATION_GAIN * (sum - lastLipInput);
			lastLipInput = sum;

			clipped |= put(lipOut, n, lip);
			if (glottisOut != null) clipped |= put(glottisOut, n, voice);
			s.period_ctr++;
			s.global_time++;
		}
		return clipped;
	}

	private static Resonator[] resonators(int n) {
		Resonator[] r = new Resonator[n];
		for (int i = 0; i < n; i++) r[i] = new Resonator();
		return r;
	}

	private static boolean put(short[] out, int n, float v) {
		int i = Math.round(v);
		if (i > Short.MAX_VALUE || i < Short.MIN_VALUE) {
			out[n] = (short) (i > 0 ? Short.MAX_VALUE : Short.MIN_VALUE);
			return true;
		}
		out[n] = (short) i;
		return false;
	}

	/** Linear amplitude of a level in dB, 1 at 60 dB; 0 dB or less is silence. */
	private static float dBToLinear(int dB) {
		return dB <= 0 ? 0f : (float) Math.pow(10.0, (dB - 60) / 20.0);
	}

	private void setCoefficients(LLFrame frame) {
		float sr = spkr.SR;
		float nyquist = sr / 2;
		nasalPole.setPole(frame.FNP, frame.BNP, sr);
		nasalZero.setZero(frame.FNZ, frame.BNZ, sr);
		trachealPole.setPole(frame.FTP, frame.BTP, sr);
		trachealZero.setZero(frame.FTZ, frame.BTZ, sr);
		short[] f = { frame.F1, frame.F2, frame.F3, frame.F4, frame.F5, frame.F6 };
		short[] bw = { frame.B1, frame.B2, frame.B3, frame.B4, frame.B5, frame.B6 };
		short[] bwFric = { frame.B2F, frame.B3F, frame.B4F, frame.B5F, frame.B6F };
		for (int i = 0; i < cascade.length; i++) {
			// a formant at or above half the sample rate is left out
			cascadeOn[i] = i < s.num_casc_formants && f[i] < nyquist;
			cascade[i].setPole(f[i], bw[i], sr);
		}
		for (int i = 0; i < parallelVoice.length; i++) {
			parallelVoice[i].setPole(f[i], bw[i], sr);
		}
		parallelNasal.setPole(frame.FNP, frame.BNP, sr);
		parallelTracheal.setPole(frame.FTP, frame.BTP, sr);
		for (int i = 0; i < parallelFric.length; i++) {
			parallelFric[i].setPole(f[i + 1], bwFric[i], sr);
		}

		amp.asp_amp = NOISE_SCALE * dBToLinear(frame.AH) * dBToLinear(spkr.GH);
		amp.fric_amp = NOISE_SCALE * dBToLinear(frame.AF) * dBToLinear(spkr.GF);
		amp.f1v_amp = f[0] < nyquist ? dBToLinear(frame.A1V) : 0;
		amp.f2v_amp = f[1] < nyquist ? dBToLinear(frame.A2V) : 0;
		amp.f3v_amp = f[2] < nyquist ? dBToLinear(frame.A3V) : 0;
		amp.f4v_amp = f[3] < nyquist ? dBToLinear(frame.A4V) : 0;
		amp.npv_amp = dBToLinear(frame.ANV);
		amp.tpv_amp = dBToLinear(frame.ATV);
		amp.f2p_amp = f[1] < nyquist ? dBToLinear(frame.A2F) : 0;
		amp.f3p_amp = f[2] < nyquist ? dBToLinear(frame.A3F) : 0;
		amp.f4p_amp = f[3] < nyquist ? dBToLinear(frame.A4F) : 0;
		amp.f5p_amp = f[4] < nyquist ? dBToLinear(frame.A5F) : 0;
		amp.f6p_amp = f[5] < nyquist ? dBToLinear(frame.A6F) : 0;
		amp.bypass_amp = dBToLinear(frame.AB);
	}

	/**
	 * Takes the source parameters in force for the next pitch period and lays out its voicing:
	 * the open phase fills OQ percent of the period and ends at the glottal closure.
	 */
	private void startPeriod(LLFrame frame) {
		s.F0 = frame.F0;
		s.FL = frame.FL;
		s.OQ = frame.OQ;
		s.SQ = frame.SQ;
		s.DI = frame.DI;
		s.AV = frame.AV;
		s.TL = frame.TL;
		s.period_ctr = 0;
		s.voicing_state ^= 1;

		double f0 = s.F0 / 10.0;
		if (s.FL > 0) {
			double t = (double) s.global_time / spkr.SR;
			double sum = 0;
			for (double hz : FLUTTER_HZ) sum += Math.sin(2 * Math.PI * hz * t);
			f0 += (s.FL / 50.0) * (f0 / 100.0) * sum;
		}
		s.pulse_freq = (int) Math.round(f0 * 10);
		s.pulse = (int) Math.max(2, Math.round(spkr.SR / f0));
		int open = (int) Math.max(1, Math.min(s.pulse, Math.round(s.pulse * s.OQ / 100.0)));
		float amplitude = SOURCE_SCALE * dBToLinear(s.AV) * dBToLinear(spkr.GV);
		s.voicing_time = 0;
		if (s.DI > 0 && s.voicing_state == 0) {
			// diplophonia: every other period comes later and weaker
			s.voicing_time = (int) Math.round((s.pulse - open) * s.DI / 100.0);
			amplitude *= 1 - s.DI / 100f;
		}
		s.close_time = s.voicing_time + open;
		s.voicing_amp = amplitude;

		double g = Math.pow(10.0, -s.TL / 20.0);
		double cosw = Math.cos(2 * Math.PI * 3000.0 / spkr.SR);
		if (s.TL > 0 && g < 1) {
			double q = (1 - g * g * cosw) / (1 - g * g);
			tiltCoefficient = (float) (q - Math.sqrt(q * q - 1));
		}
		else {
			tiltCoefficient = 0;
		}

		openPhase = new float[open];
		// the negative peak at closure: that of a KLGLOTT88 flow peaking at the voicing amplitude
		float closure = 27f * amplitude / (4f * open);
		switch (spkr.SS) {
		case 1: // impulse: one sample at the glottal closure
			openPhase[open - 1] = -closure;
			break;
		case 3: // LF model
			lfPulse(open, closure);
			break;
		default: // natural: the flow a*t^2 - b*t^3, with b = a/open, used as its derivative
			float a = 27f * amplitude / (4f * open * open);
			for (int t = 0; t < open; t++) {
				openPhase[t] = klglott(a, t + 1, open) - klglott(a, t, open);
			}
			break;
		}
	}

	/**
	 * LF-model flow derivative E0*exp(alpha*t)*sin(pi*t/tp) over the open phase, with the flow
	 * peak at tp, so that opening over closing time is SQ percent. Alpha is chosen so that the flow
	 * returns to zero at closure; the largest negative value is scaled to the given closure size.
	 */
	private void lfPulse(int open, float closure) {
		double tp = open * (double) s.SQ / (100.0 + s.SQ);
		if (tp <= 0) tp = open / 2.0;
		double lo = 0, hi = 30.0 / open;
		double alpha = 0;
		if (lfArea(0, tp, open) > 0 && lfArea(hi, tp, open) < 0) {
			for (int i = 0; i < 40; i++) {
				alpha = (lo + hi) / 2;
				if (lfArea(alpha, tp, open) > 0) lo = alpha;
				else hi = alpha;
			}
		}
		double min = 0;
		for (int t = 0; t < open; t++) {
			openPhase[t] = (float) (Math.exp(alpha * t) * Math.sin(Math.PI * t / tp));
			min = Math.min(min, openPhase[t]);
		}
		float scale = min < 0 ? (float) (closure / -min) : 0f;
		for (int t = 0; t < open; t++) openPhase[t] *= scale;
	}

	private static float klglott(float a, int t, int open) {
		return a * t * t - a / open * t * t * t;
	}

	private static double lfArea(double alpha, double tp, int open) {
		double sum = 0;
		for (int t = 0; t < open; t++) sum += Math.exp(alpha * t) * Math.sin(Math.PI * t / tp);
		return sum;
	}

	private float voicingSample() {
		int t = s.period_ctr - s.voicing_time;
		boolean open = t >= 0 && t < openPhase.length;
		s.glottis_open = open ? 1 : 0;
		return open ? openPhase[t] : 0f;
	}

	/** White noise in -1..1 from a linear congruential generator seeded with RS. */
	private float nextNoise() {
		s.random = s.random * 1664525 + 1013904223;
		return (s.random >> 8) / (float) (1 << 23);
	}

	private float cascade(float x, LLFrame frame) {
		if (s.num_casc_formants > 0 && (frame.DF1 != 0 || frame.DB1 != 0)) {
			// F1 and B1 rise by DF1 and DB1 while the glottis is open
			int open = s.glottis_open;
			cascade[0].setPole(frame.F1 + open * frame.DF1, frame.B1 + open * frame.DB1, spkr.SR);
		}
		x = nasalPole.step(x);
		x = nasalZero.step(x);
		x = trachealPole.step(x);
		x = trachealZero.step(x);
		for (int i = cascade.length - 1; i >= 0; i--) {
			if (cascadeOn[i]) x = cascade[i].step(x);
		}
		return x;
	}

	/** Frication through F2..F6 with alternating signs, plus the bypass path. */
	private float parallelFrication(float x) {
		return amp.f2p_amp * parallelFric[0].step(x) - amp.f3p_amp * parallelFric[1].step(x)
				+ amp.f4p_amp * parallelFric[2].step(x) - amp.f5p_amp * parallelFric[3].step(x)
				+ amp.f6p_amp * parallelFric[4].step(x) + amp.bypass_amp * x;
	}

	/** Voicing and aspiration through F1..F4 with alternating signs, the nasal and tracheal poles. */
	private float parallelVoicing(float x) {
		return amp.f1v_amp * parallelVoice[0].step(x) - amp.f2v_amp * parallelVoice[1].step(x)
				+ amp.f3v_amp * parallelVoice[2].step(x) - amp.f4v_amp * parallelVoice[3].step(x)
				+ amp.npv_amp * parallelNasal.step(x) + amp.tpv_amp * parallelTracheal.step(x);
	}
}
