/*
 * Holds one frame of synthesizer control parameters as short fields, reachable by name, by
 * LLFrameParam constant or by integer position. The two pulse methods first write the pulse length
 * UI and duration DU into the given Speaker. They then run an LLSynth against this frame, lowering
 * AV by 5 while Synthesize returns true. Finally they restore AV and report the lowered value in a
 * PulseContainer. While they run, this frame's AV holds the lowered value.
 */
package valriro;

// NOTE: Individual fields here must be ordered consistently with the LLFrameParam enum!
public class LLFrame {
	
	public short F0, AV, OQ, SQ, TL, FL, DI, AH, AF, F1, B1, DF1, DB1, F2, B2, F3, B3, F4, B4, F5, B5, F6, B6, FNP, BNP, FNZ, BNZ, FTP, BTP, FTZ, BTZ, A2F, A3F, A4F, A5F, A6F, AB, B2F, B3F, B4F, B5F, B6F, ANV, A1V, A2V, A3V, A4V, ATV;
	
	/**
	 * Assigns every parameter, so a reused frame keeps none of its earlier values; F0 = 1000 with
	 * the speaker's default SR 10000 makes the pulse methods set UI to 100 and DU to 10.
	 */
	public void setDefaults() {
		F0 = 1000;
		AV = 60;
		OQ = 50;
		SQ = 200;
		TL = 0;
		FL = 0;
		DI = 0;
		AH = 0;
		AF = 0;
		F1 = 500;
		B1 = 60;
		DF1 = 0;
		DB1 = 0;
		F2 = 1500;
		B2 = 90;
		F3 = 2500;
		B3 = 150;
		F4 = 3250;
		B4 = 200;
		F5 = 3700;
		B5 = 200;
		F6 = 4990;
		B6 = 500;
		FNP = 280;
		BNP = 90;
		FNZ = 280;
		BNZ = 90;
		FTP = 2150;
		BTP = 180;
		FTZ = 2150;
		BTZ = 180;
		A2F = 0;
		A3F = 0;
		A4F = 0;
		A5F = 0;
		A6F = 0;
		AB = 0;
		B2F = 250;
		B3F = 320;
		B4F = 350;
		B5F = 500;
		B6F = 1500;
		ANV = 0;
		A1V = 60;
		A2V = 60;
		A3V = 60;
		A4V = 60;
		ATV = 0;	
	}
	
	/**
	 * Resolves the constant by array position, so an index outside 0..48 throws
	 * ArrayIndexOutOfBoundsException and index 48 reaches P_F0NEXT, which throws.
	 */
	public short get(int paramIndex) {
		return get(LLFrameParam.values[paramIndex]);
	}
	public short get(LLFrameParam param) {
		switch (param) {
		case P_F0: return F0;
		case P_AV: return AV;
		case P_OQ: return OQ;
		case P_SQ: return SQ;
		case P_TL: return TL;
		case P_FL: return FL;
		case P_DI: return DI;
		case P_AH: return AH;
		case P_AF: return AF;
		case P_F1: return F1;
		case P_B1: return B1;
		case P_DF1: return DF1;
		case P_DB1: return DB1;
		case P_F2: return F2;
		case P_B2: return B2;
		case P_F3: return F3;
		case P_B3: return B3;
		case P_F4: return F4;
		case P_B4: return B4;
		case P_F5: return F5;
		case P_B5: return B5;
		case P_F6: return F6;
		case P_B6: return B6;
		case P_FNP: return FNP;
		case P_BNP: return BNP;
		case P_FNZ: return FNZ;
		case P_BNZ: return BNZ;
		case P_FTP: return FTP;
		case P_BTP: return BTP;
		case P_FTZ: return FTZ;
		case P_BTZ: return BTZ;
		case P_A2F: return A2F;
		case P_A3F: return A3F;
		case P_A4F: return A4F;
		case P_A5F: return A5F;
		case P_A6F: return A6F;
		case P_AB: return AB;
		case P_B2F: return B2F;
		case P_B3F: return B3F;
		case P_B4F: return B4F;
		case P_B5F: return B5F;
		case P_B6F: return B6F;
		case P_ANV: return ANV;
		case P_A1V: return A1V;
		case P_A2V: return A2V;
		case P_A3V: return A3V;
		case P_A4V: return A4V;
		case P_ATV: return ATV;
		case P_F0NEXT:
			throw new RuntimeException("get: LLFrameParam value "+param+" unused!");
		default:
			throw new RuntimeException("get: LLFrameParam value "+param+" unknown!");
		}
	}
	
	public void set(int paramIndex, short v) {
		set(LLFrameParam.values[paramIndex], v);
	}
	/**
	 * Unlike get, an unmatched constant falls to the default and is ignored; P_F0NEXT still
	 * throws, and a null param throws NullPointerException at the switch.
	 */
	public void set(LLFrameParam param, short v) {
		switch (param) {
		case P_F0: F0 = v; break;
		case P_AV: AV = v; break;
		case P_OQ: OQ = v; break;
		case P_SQ: SQ = v; break;
		case P_TL: TL = v; break;
		case P_FL: FL = v; break;
		case P_DI: DI = v; break;
		case P_AH: AH = v; break;
		case P_AF: AF = v; break;
		case P_F1: F1 = v; break;
		case P_B1: B1 = v; break;
		case P_DF1: DF1 = v; break;
		case P_DB1: DB1 = v; break;
		case P_F2: F2 = v; break;
		case P_B2: B2 = v; break;
		case P_F3: F3 = v; break;
		case P_B3: B3 = v; break;
		case P_F4: F4 = v; break;
		case P_B4: B4 = v; break;
		case P_F5: F5 = v; break;
		case P_B5: B5 = v; break;
		case P_F6: F6 = v; break;
		case P_B6: B6 = v; break;
		case P_FNP: FNP = v; break;
		case P_BNP: BNP = v; break;
		case P_FNZ: FNZ = v; break;
		case P_BNZ: BNZ = v; break;
		case P_FTP: FTP = v; break;
		case P_BTP: BTP = v; break;
		case P_FTZ: FTZ = v; break;
		case P_BTZ: BTZ = v; break;
		case P_A2F: A2F = v; break;
		case P_A3F: A3F = v; break;
		case P_A4F: A4F = v; break;
		case P_A5F: A5F = v; break;
		case P_A6F: A6F = v; break;
		case P_AB: AB = v; break;
		case P_B2F: B2F = v; break;
		case P_B3F: B3F = v; break;
		case P_B4F: B4F = v; break;
		case P_B5F: B5F = v; break;
		case P_B6F: B6F = v; break;
		case P_ANV: ANV = v; break;
		case P_A1V: A1V = v; break;
		case P_A2V: A2V = v; break;
		case P_A3V: A3V = v; break;
		case P_A4V: A4V = v; break;
		case P_ATV: ATV = v; break;
		case P_F0NEXT:
			throw new RuntimeException("set: LLFrameParam value "+param+" unused!");
		default:
			return;
		}
	}
	
	public enum LLFrameParam {
		// NOTE: Individual values must be consistent with fields above!
		P_F0(0),
		P_AV(1),
		P_OQ(2),
		P_SQ(3),
		P_TL(4),
		P_FL(5),
		P_DI(6),
		P_AH(7),
		P_AF(8),
		P_F1(9),
		P_B1(10),
		P_DF1(11),
		P_DB1(12),
		P_F2(13),
		P_B2(14),
		P_F3(15),
		P_B3(16),
		P_F4(17),
		P_B4(18),
		P_F5(19),
		P_B5(20),
		P_F6(21),
		P_B6(22),
		P_FNP(23),
		P_BNP(24),
		P_FNZ(25),
		P_BNZ(26),
		P_FTP(27),
		P_BTP(28),
		P_FTZ(29),
		P_BTZ(30),
		P_A2F(31),
		P_A3F(32),
		P_A4F(33),
		P_A5F(34),
		P_A6F(35),
		P_AB(36),
		P_B2F(37),
		P_B3F(38),
		P_B4F(39),
		P_B5F(40),
		P_B6F(41),
		P_ANV(42),
		P_A1V(43),
		P_A2V(44),
		P_A3V(45),
		P_A4V(46),
		P_ATV(47),
		P_F0NEXT(48);
		
		/**
		 * Equals the declaration position for every constant, but get(int) and set(int) index into
		 * values instead, so the two agree only while the numbering stays sequential from 0.
		 */
		public final int index;
		private LLFrameParam(int index) {
			this.index = index;
		}
		/**
		 * Cached once because values() allocates a new array on each call.
		 */
		public static LLFrameParam[] values;
		static {
			values = LLFrameParam.values();
		}
	}
	
	/**
	 * clippedAV is 0 both when AV was never lowered and when it was lowered all the way to 0.
	 */
	public class PulseContainer {
		public short clippedAV;
		public short[] glottalPulse;
	}
	
	public PulseContainer SynthGlottalPulse(Speaker llspeaker) {
		PulseContainer pulse = new PulseContainer();
		short[] oldpulse = null;
		short AVtemp = AV;
		LLSynth llsynth = new LLSynth();

		/* *** Initialization *** */
		llspeaker.UI = (short) Math.round(llspeaker.SR*10f/F0);           // pulse length in samples
		llspeaker.DU = (short) Math.round(10000f/F0);                     // pulse duration

		// With SR 10000 and F0 1000, UI is round(100000/1000) = 100. An F0 of 0 gives Infinity,
		// which rounds to Integer.MAX_VALUE and casts to short -1, so this allocation throws
		// NegativeArraySizeException; a UI above 32767 wraps negative likewise.
		pulse.glottalPulse = new short[llspeaker.UI];
		llsynth.Init(llspeaker);              // set a first set of coefficients
		
		// Resynthesize until two consecutive pulses agree within the tolerance
		while (true) {
			// Synthesize receives this frame, so it sees each lowered AV. The AV != 0 test stops
			// the lowering at 0, so a pass that still returns true at AV 0 goes on to the
			// comparison instead of looping.
			if (llsynth.Synthesize(this, pulse.glottalPulse) && AV != 0) {
				// Attempt to produce a valid glottal pulse!
				if ((AV -= 5) < 0) AV = 0;
				// Skips the comparison, so a pass that returned true with AV above 0 never becomes
				// the reference pulse.
				continue;
			}
			if (oldpulse != null) {
				// Summed over all UI samples without dividing by UI, so the fixed tolerance of 10
				// is tighter per sample for longer pulses.
				float meanSqErr = 0f;
				float tolerance = 10f;
				for (short i = 0; i < llspeaker.UI; ++i) {
					float diff = oldpulse[i]-pulse.glottalPulse[i];
					meanSqErr += diff*diff;
				}
				// AV is restored only on this return path; leaving the loop by an exception keeps
				// the lowered AV in the frame.
				if (meanSqErr < tolerance) {
					oldpulse = null;
					// report the reduced AV and restore the original one
					if (AVtemp != AV) {
						pulse.clippedAV = AV;
						AV = AVtemp;
					}
					else {
						pulse.clippedAV = 0;
					}
					return pulse;
				}
			}
			else {
				oldpulse = new short[llspeaker.UI];
			}
			// Copied element by element because the next pass writes into the same glottalPulse
			// array.
			for (short i = 0; i < llspeaker.UI; ++i) {
				oldpulse[i] = pulse.glottalPulse[i];
			}
		}
	}
	
	/**
	 * Returns the first pass for which Synthesize returns false, or the pass at AV 0, without
	 * checking that successive passes agree.
	 */
	public PulseContainer UnstableGlottalPulse(Speaker llspeaker)
        {
		PulseContainer pulse = new PulseContainer();
		short AVtemp = AV;
		LLSynth llsynth = new LLSynth();

		/* *** Initialization *** */
		llspeaker.UI = (short) Math.round(llspeaker.SR*10f/F0);           // pulse length in samples
		llspeaker.DU = (short) Math.round(10000f/F0);                     // pulse duration

		pulse.glottalPulse = new short[llspeaker.UI];
		llsynth.Init(llspeaker);              // set a first set of coefficients
		// Example: starting at AV 12 with true every time, AV goes 12, 7, 2, then 2 - 5 = -3 is
		// clamped to 0, and the loop ends after the next pass whatever it returns.
		while(llsynth.Synthesize(this, pulse.glottalPulse) && AV != 0) {
			// Attempt to produce a valid glottal pulse!
			if ((AV -= 5) < 0) AV = 0;
		}
		
		// report the reduced AV and restore the original one
		if (AVtemp != AV)
		{
			pulse.clippedAV = AV;
			AV = AVtemp;
		}
		else
		{
			pulse.clippedAV = 0;
		}
		return pulse;
	}
}
