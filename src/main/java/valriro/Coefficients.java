package valriro;

/**
 * Holds one float amplitude per source or resonance listed above. Every field starts at 0 and has
 * package access only.
 */
public class Coefficients {
	// ASP = aspiration
	// FRIC = frication (aperiodic, hiss)
	// F6P, F5P, F4P, F3P, F2P, F1P = periodic vocal tract resonances
	// NPV = periodic nasal pole (nasal resonance)
	// F1V, F2V, F3V, F4V = aperiodic vocal tract resonances
	// TPV = aperiodic tracheal resonance?
	// BYPASS = aperiodic high frequency not shaped by vocal tract
	float asp_amp;
	float fric_amp;
	float f1p_amp;
	float f2p_amp;
	float f3p_amp;
	float f4p_amp;
	float f5p_amp;
	float f6p_amp;
	float npv_amp;
	float f1v_amp;
	float f2v_amp;
	float f3v_amp;
	float f4v_amp;
	// aperiodic tracheal resonance?
	float tpv_amp;
	float bypass_amp;
}
