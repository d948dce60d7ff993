/*
 * Holds per-speaker synthesizer settings as short fields, readable and writable by name, by
 * SpeakerParam constant or by integer position. DU and UI are computed from SR and a frame's F0 by
 * LLFrame's pulse methods, which store them here.
 */
package valriro;

public class Speaker {

	public short DU, UI, SR, NF, SS, RS, SB, CP, OS, GV, GH, GF;

	/**
	 * Leaves DU and UI untouched, so on a new instance they stay 0 until a pulse method sets them.
	 */
	public void setDefaults() {
		SR = 10000;
		NF = 5;
		SS = 2;
		RS = 8;
		SB = 1;
		CP = 0; // type of cascading
		OS = 0;
		GV = 60; // voice amplitude
		GH = 60;
		GF = 60;
	}
	
	/**
	 * Resolves by array position; an index outside 0..11 throws ArrayIndexOutOfBoundsException.
	 */
	public short get(int paramIndex) {
		return get(SpeakerParam.values[paramIndex]);
	}
	public short get(SpeakerParam param) {
		switch (param) {
		case S_DU: return DU;
		case S_UI: return UI;
		case S_SR: return SR;
		case S_NF: return NF;
		case S_SS: return SS;
		case S_RS: return RS;
		case S_SB: return SB;
		case S_CP: return CP;
		case S_OS: return OS;
		case S_GV: return GV;
		case S_GH: return GH;
		case S_GF: return GF;
		default:
			throw new RuntimeException("get: SpeakerParam value "+param+" unknown!");
		}
	}
	
	public void set(int paramIndex, short v) {
		set(SpeakerParam.values[paramIndex], v);
	}
	/**
	 * Unlike get, the default branch ignores an unmatched value; a null param still throws
	 * NullPointerException at the switch.
	 */
	public void set(SpeakerParam param, short v) {
		switch (param) {
		case S_DU: DU = v; break;
		case S_UI: UI = v; break;
		case S_SR: SR = v; break;
		case S_NF: NF = v; break;
		case S_SS: SS = v; break;
		case S_RS: RS = v; break;
		case S_SB: SB = v; break;
		case S_CP: CP = v; break;
		case S_OS: OS = v; break;
		case S_GV: GV = v; break;
		case S_GH: GH = v; break;
		case S_GF: GF = v; break;
		default: break;
		}
	}
	
	public enum SpeakerParam {
		S_DU(0),
		S_UI(1),
		S_SR(2),
		S_NF(3),
		S_SS(4),
		S_RS(5),
		S_SB(6),
		S_CP(7),
		S_OS(8),
		S_GV(9),
		S_GH(10),
		S_GF(11);

		private final int index;
		private SpeakerParam(int index) {
			this.index = index;
		}
		/**
		 * Cached copy of values(), so integer lookups allocate no new array.
		 */
		public static SpeakerParam[] values;
		static {
			values = SpeakerParam.values();
		}
	}

}
