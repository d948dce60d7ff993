/*
 * Holds a sampling rate and a sample count, and converts between sample indices and seconds with
 * them. Its play methods form a chain in which runThrough calls playThrough(device), which calls
 * playThrough(device, 1), which does nothing here. clear() resets the rate to lowSamplingRate and
 * the count to zero.
 */
package zallavio;

public class TimeMedium implements ITimeMedium
{
  protected int nSamplesPerSec;
  protected int nSamples;

  public TimeMedium()
  {
    init();
  }

  private void init()
  {
    nSamplesPerSec = lowSamplingRate;
    nSamples = 0;
  }

	// ITimeMedium interface

  public int sample(double t)
  {
    // The index is truncated and clamped to [0, nSamples-1]: at 10000 samples/s, t = 0.05 gives
    // 500, which becomes 299 when nSamples is 300. With nSamples at 0 the result is -1.
    return Math.min(nSamples-1, Math.max(0, (int)(t * nSamplesPerSec) ) );
  }
  public double time(int n)
  {
    return n / (double)nSamplesPerSec;
  }
  public int samplesPerSec()
  {
    return nSamplesPerSec;
  }
  public void samplesPerSec(int nRate)
  {
    nSamplesPerSec = nRate;
  }
  public int numberOfSamples()
  {
    return nSamples;
  }
  public void numberOfSamples(int n)
  {
    nSamples = n;
  }

  public double duration()
  {
    return time(nSamples);
  }

  public void duration(double t)
  {
    // The count is truncated, so 0.01999 s at 10000 samples/s gives 199 samples.
    numberOfSamples((int)(t * nSamplesPerSec));
  }

  public void clear()
  {
    init();
  }
  /** Plays the medium once on the specified device; by default delegates to playThrough(). */
  public void runThrough( // for continuous synthesis / computation
  IAudioOutput outDevice)
  {
		playThrough(outDevice);
  }
  public void playThrough( // for repetitive re-synthesizing / re-computing
  IAudioOutput outDevice)
  {
		playThrough(outDevice, 1);
  }
  public void playThrough( // overridden by subclasses; does nothing here
  IAudioOutput outDevice, int nLoop)
  {
  }
  public void playRangeThrough(
  IAudioOutput outDevice, double tStart, double tEnd, int nLoops)
  {
		// tStart and tEnd are ignored here, and only nLoops is passed on.
		playThrough(outDevice, nLoops);
	}

  public void stopOutput(IAudioOutput outDev) { outDev.close(); }
  public void breakOutput(IAudioOutput outDev) { outDev.breakloop(); }

} // TimeMedium
