/*
 * Adds a correction to the superclass n-pole response. getLinearAmplitude scales nPoleResponse by
 * a dB correction polynomial chosen by nPole, and getAmplitude converts that result to dB.
 */
package zallavio;

import javax.sound.sampled.LineUnavailableException;

public class NPoleFormantDocument extends UncorrectedNPoleFormantDocument {
	public NPoleFormantDocument() throws LineUnavailableException {
		super();
	}

	public NPoleFormantDocument(FormantBandwidthValues fbv)
			throws LineUnavailableException {
		super(fbv);
	}

	/**
	 * Takes the squared and fourth-power frequency, normalized to 500 Hz.
	 */
	protected double FPoly1(double f2, double f4) {
		return 0.5344 * f2 - 0.0025 * f4;
	}

	protected double FPoly2(double f2, double f4) {
		return 0.7754 * f2 - 0.0032 * f4;
	}

	protected double FPoly3(double f2, double f4) {
		return 0.7658 * f2 - 0.0023 * f4;
	}

	protected double FPoly4(double f2, double f4) {
		return 0.5400 * f2 + 0.00143 * f4;
	}

	protected double FPoly5(double f2, double f4) {
		return 0.4139 * f2 + 0.0007 * f4;
	}

	@Override
	public float getAmplitude(float atFrequency) {
		return (float) lin2dB(getLinearAmplitude(atFrequency));
	}

	@Override
	public float getLinearAmplitude(float atFrequency) {
		double magnitude = nPoleResponse(atFrequency);
		// For 1000 Hz, nF2 is 4 and nF4 is 16, so nPole 2 gives 0.7754*4 - 0.0032*16 = 3.0504 dB.
		// An nPole outside 0..5 leaves the response uncorrected.
		double normalizedF = atFrequency / 500;
		double nF2 = normalizedF * normalizedF;
		double nF4 = nF2 * nF2;
		switch (nPole) {
		case 0:
			magnitude = 1;
			break; // no correction when no formants
		case 1:
			magnitude *= dB2Lin(FPoly1(nF2, nF4));
			break;
		case 2:
			magnitude *= dB2Lin(FPoly2(nF2, nF4));
			break;
		case 3:
			magnitude *= dB2Lin(FPoly3(nF2, nF4));
			break;
		case 4:
			magnitude *= dB2Lin(FPoly4(nF2, nF4));
			break;
		case 5:
			magnitude *= dB2Lin(FPoly5(nF2, nF4));
			break;
		}
		return (float) magnitude;
	}
}
