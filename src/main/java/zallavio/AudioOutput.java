package zallavio;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/**
 * Two clip slots alternate via index ^ 1, so a new clip is built and opened before the playing one
 * is closed.
 */
public class AudioOutput implements IAudioOutput {
	private static final int nOutputBuffers = 2;

	private Clip[] clips = new Clip[nOutputBuffers];
	private int[] sampleRates = new int[nOutputBuffers];

	private int nCurrentClip = 0;

	public AudioOutput() {
	}

	@Override
	public int samplesPerSec() {
		return clips[nCurrentClip] != null ? (int) clips[nCurrentClip]
				.getFormat().getSampleRate() : sampleRates[nCurrentClip];
	}

	@Override
	public int open(int nRate) {
		// With a clip already in the current slot, the rate goes to the other slot, the one the
		// next write will fill.
		if (clips[nCurrentClip] == null) {
			sampleRates[nCurrentClip] = nRate;
		} else {
			int nextClip = nCurrentClip ^ 1;
			sampleRates[nextClip] = nRate;
		}
		return 0;
	}

	@Override
	public int close() {
		if (clips[nCurrentClip] != null && clips[nCurrentClip].isOpen()) {
			if (clips[nCurrentClip].isRunning()) {
				clips[nCurrentClip].stop();
			}
			clips[nCurrentClip].close();
			clips[nCurrentClip] = null;
			sampleRates[nCurrentClip] = -1;
		}
		return 0;
	}

	@Override
	public int breakloop() {
		if (clips[nCurrentClip] != null) {
			close();
		}
		return 0;
	}

	@Override
	public int write(short[] wave, int nLoops) {
		// Takes the rate of the slot the new clip goes to, where open stored it, and falls back to
		// the other slot's rate when that one is 0 (unset) or -1 (after close).
		int nSlot = clips[nCurrentClip] != null ? nCurrentClip ^ 1 : nCurrentClip;
		int nRate = sampleRates[nSlot] > 0 ? sampleRates[nSlot] : sampleRates[nSlot ^ 1];
		Clip theClip = constructClip(wave, nRate, nLoops);
		if (clips[nCurrentClip] != null) {
			if (clips[nCurrentClip].isOpen()) {
				clips[nCurrentClip].close();
			}
			// The slot left behind takes this rate too, so a write without a new open keeps it.
			sampleRates[nCurrentClip] = nRate;
			// The index moves only when the slot was occupied, so the first write uses slot 0.
			nCurrentClip ^= 1;
		}
		theClip.start();
		clips[nCurrentClip] = theClip;
		return 0;
	}

	/**
	 * builds an audio clip from a short[] array of one-channel sample data
	 * 
	 * @param wave The audio data
	 * @param nRate sample rate samples/sec
	 * @param nLoops # of times to loop, 0 for no looping, or
	 *            Clip.LOOP_CONTINUOUSLY to loop until stopped
	 * @return a Clip, always with DataLine.open() called
	 */
	private Clip constructClip(short[] wave, int nRate, int nLoops) {
		Clip theClip = null;
		try {
			theClip = AudioSystem.getClip();
		} catch (LineUnavailableException e) {
			throw new RuntimeException(e);
		}

		AudioFormat af = new AudioFormat(
				// sample rate
				nRate,
				// sample size in bits
				16,
				// channels
				1,
				// signed/unsigned
				true,
				// big-endian/little-endian
				true);

		// Two bytes per sample; ByteBuffer defaults to big-endian, which matches the format below.
		ByteBuffer buffer = ByteBuffer.allocate(wave.length * 16	/ 8);

		for (short sample: wave) {
			buffer.putShort(sample);
		}
			
		try {
			theClip.open(af, buffer.array(), 0, buffer.capacity());
		} catch (LineUnavailableException e) {
			throw new RuntimeException(e);
		}
		// 0 plays once; writeRepeated passes -1, which equals Clip.LOOP_CONTINUOUSLY.
		if (nLoops != 0) {
			theClip.loop(nLoops);
		}
		return theClip;
	}

	@Override
	public int writeRepeated(short[] wave, int nLoops) {
		int nSlot = clips[nCurrentClip] != null ? nCurrentClip ^ 1 : nCurrentClip;
		int nRate = sampleRates[nSlot] > 0 ? sampleRates[nSlot] : sampleRates[nSlot ^ 1];
		// The nLoops argument is ignored; this always loops until stopped.
		Clip theClip = constructClip(wave, nRate, -1);
		if (clips[nCurrentClip] != null) {
			if (clips[nCurrentClip].isOpen()) {
				clips[nCurrentClip].close();
			}
			sampleRates[nCurrentClip] = nRate;
			nCurrentClip ^= 1;
		}
		theClip.start();
		clips[nCurrentClip] = theClip;
		return 0;
	}

	/**
	 * volatile so the spinning thread sees the listener thread's write.
	 */
	volatile boolean clipEventReceived;

	@Override
	public void audioWait() {
		if (clips[nCurrentClip] == null) {
			System.out.println("no clip");
			return;
		}
		final Clip theClip = clips[nCurrentClip];
		if (!theClip.isOpen()) {
			System.out.println("not open");
			return;
		}
		if (!theClip.isActive()) {
			System.out.println("not active");
			return;
		}
		if (!theClip.isRunning()) {
			System.out.println("not running");
			return;
		}
		// Any line event ends the wait, not only a stop; so does a clip that stopped before the
		// listener was added.
		clipEventReceived = false;
		LineListener theListener = new LineListener() {
			@Override
			public synchronized void update(LineEvent e) {
				clipEventReceived = true;
			}
		};
		theClip.addLineListener(theListener);
		while (!clipEventReceived && theClip.isRunning()) {
			// spin wait
		}
		theClip.removeLineListener(theListener);
	}

	@Override
	public void reset() {
		// set nCurrentClip to the clip to be closed, then call close()
		if (clips[nCurrentClip] != null) {
			close();
		}
		// Leaves the index on the other slot after closing both.
		nCurrentClip ^= 1;
		close();
	}

	@Override
	public int queueRepeat() {
		// not implemented
		return 0;
	}

}
