/*
 * Holds synthesizer state as package-private fields with no methods, so other code in the package
 * reads and writes them directly.
 */
package valriro;

public class Synthesizer
{
	// Synthesizer variables
	int parallel_only_flag;
	int num_casc_formants;
	int num_samples;
	int output_select;
	int pulse_freq;
	int glottis_open;
	int period_ctr, voicing_state, pulse, random, voicing_time;
	long global_time;
	float voicing_amp;
	float glottal_state;
	float asp_state, integrator;
	int F0, FL, OQ, SQ, DI, AV, TL;
	int close_shortened, close_time;
	

}
