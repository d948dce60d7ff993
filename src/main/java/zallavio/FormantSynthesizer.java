package zallavio;

import valriro.LLFrame;
import valriro.Speaker;

/**
* A class that implements the LLSynthesizer for formant synthesis.
* it is a sub class of the PeriodicSynthesizer.
*/

public class FormantSynthesizer extends PeriodicSynthesizer {
	
	//Fields for synthesis.
	protected LLFrame llframe = new LLFrame();	//The class where is contained all the parameters.
	protected Speaker llspeaker = new Speaker();	//The class containing the speaker params for synthesis.
	
	//The constructor.
	public FormantSynthesizer() {
		
		// F0 is held in tenths of Hz, so 1000 means 100.0 Hz.
		llframe.F0 = 1000;
		llframe.AV = 60;
		llframe.OQ = 50;
		llframe.SQ = 200;
		llframe.TL = 0;
		llframe.FL = 0;
		llframe.DI = 0;
		llframe.AH = 0;
		llframe.AF = 0;
		
		llframe.F1 = 500;
		llframe.B1 = 60;
		llframe.DF1 = 0;
		llframe.DB1 = 0;
		llframe.F2 = 1500;
		llframe.B2 = 90;
		llframe.F3 = 2500;
		llframe.B3 = 150;
		llframe.F4 = 3250;
		llframe.B4 = 200;
		llframe.F5 = 3700;
		llframe.B5 = 200;
		llframe.F6 = 4990;
		llframe.B6 = 500;
		
		llframe.FNP = 280;
		llframe.BNP = 90;
		llframe.FNZ = 280;
		llframe.BNZ = 90;
		llframe.FTP = 2150;
		llframe.BTP = 180;
		llframe.FTZ = 2150;
		llframe.BTZ = 180;
		
		llframe.A2F = 0;
		llframe.A3F = 0;
		llframe.A4F = 0;
		llframe.A5F = 0;
		llframe.A6F = 0;
		llframe.AB = 0;
		llframe.B2F = 250;
		llframe.B3F = 320;
		llframe.B4F = 350;
		llframe.B5F = 500;
		llframe.B6F = 1500;
		
		llframe.ANV = 0;
		llframe.A1V = 60;
		llframe.A2V = 60;
		llframe.A3V = 60;
		llframe.A4V = 60;
		llframe.ATV = 0;
	
		// Must run before updateFundamental, which reads llspeaker.SR. The waves play at that rate.
		initializeLLSpeaker(llspeaker);
		samplesPerSec(llspeaker.SR);
		

		updateFundamental();
	}
	
	//Selectors.
	public double fundamental ()			// FIXME: need a valueToString that adds unit
		{ return llframe.F0 / 10.0; }
	public short getFrameParameter (int param)	// FIXME: enforce short to fit in parameter field?
		{ return llframe.get( param ); }
		

	//Modifiers.
	public double fundamental ( double f )
	{
		// Truncated to tenths and wraps above 3276.7 Hz. For example, 123.45 is stored as 1234 and
		// returns 123.4.
		llframe.F0 = (short) (f * 10.0);
		updateFundamental();
		
		return llframe.F0 / 10.0;
	}
	public void setFrameParameter (int param, short value)	// FIXME: enforce short to fit in parameter field?
	{
		llframe.set(param,value);
		// Invalidating forces the next synthesis to use the new parameter.
		invalidateWaveform();
	}
	
	//What this does is create the pulse from the LLSynthesizer.
	protected void synthesizePeriod (Waveform w)
	{
		// Each period is one glottal pulse built from the current frame.
		LLFrame.PulseContainer pulse = llframe.SynthGlottalPulse(llspeaker);
		w.copy(pulse.glottalPulse);
	}



	protected void updateFundamental () {
		// Period length is SR*10/F0 samples; for example, 10000*10/1000 gives 100 samples.
		numberOfSamples((int) Math.round (llspeaker.SR * 10.0 / llframe.F0));
		invalidateWaveform();
	}
	
	protected static void initializeLLSpeaker(Speaker llspeaker){
		
		llspeaker.SR = synthesisSamplingRate;											// Sampling rate
		llspeaker.NF = 5;												// Number of formants
		llspeaker.SS = 2;												// Stacking synthesizer
		llspeaker.RS = 8;												// Resonance synthesizer
		llspeaker.SB = 1;												// Synthetic bandwidths
		llspeaker.CP = 0;												// Creaky voice mode
		llspeaker.OS = 0;												// Oversampling
		llspeaker.GV = 60;												// Analog Voice gain  
		llspeaker.GH = 60;												// Analog Aspiration gain
		llspeaker.GF = 60;												// Analog Frication gain
	}
}
