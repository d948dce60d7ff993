/*
 * Base for sound documents backed by a TimeMedium, with sample-rate, length and clear calls passed
 * through to that medium. Playing a document makes it the one active document, a single static
 * slot shared by every instance, and the stop methods clear that slot.
 */
package zallavio;

/** Sound document backed by a TimeMedium.
 * 
 * @see ITimeMediumDocument
 */
public abstract class TimeMediumDocument
  extends SoundDocument
  implements ITimeMediumDocument
{
  protected TimeMedium myTimeMedium;
  protected static ITimeMediumDocument pActiveDoc = null;
  /**
   * Subclasses may replace this default device in their constructors.
   */
  protected IAudioOutput outDev = new AudioOutput();

	public void playDoc(int nLoops)
	{
		makeDocActive();
		myTimeMedium.playThrough(outDev, nLoops);
	}

	public void runDoc() {
		makeDocActive();
		myTimeMedium.runThrough(outDev);
	} // runDoc

	public void stopDocInput()
	{
		if (isDocActive()) {
			pActiveDoc = null;
		}
	}

	public void stopDocOutput()
	{
		// When any document is active, the slot is cleared and this document's own device is
		// closed.
		if (pActiveDoc != null && pActiveDoc.isDocActive()) {
			pActiveDoc = null;
			myTimeMedium.stopOutput(outDev);
		}
	}

	// Convenience Methods
	public boolean isDocActive()
	{
		return isDocActive(this);
	}
	public boolean isDocActive(ITimeMediumDocument doc)
	{
		// Calling doc.equals lets a null pActiveDoc give false, but a null doc throws
		// NullPointerException.
		return doc.equals(pActiveDoc);
	}

	public boolean makeDocActive()
	{
		return makeDocActive(this);
	}
	public boolean makeDocActive(ITimeMediumDocument doc)
	{
		// Returns true if doc already held the slot. Otherwise doc takes the slot from any
		// previous holder and the method returns false.
		if ((pActiveDoc != null) && isDocActive(doc)) {
			return true;
		}
		pActiveDoc = doc;
		return false;
	}

  //-- SoundDocument methods

  public void clear()
  {
    myTimeMedium.clear();
  }

  public int sampleRate()
  {
    return myTimeMedium.samplesPerSec();
  }
  public void sampleRate(int rate)
  {
    myTimeMedium.samplesPerSec(rate);
  }

  public int numberOfSamples()
  {
    return myTimeMedium.numberOfSamples();
  }
  public void numberOfSamples(int n)
  {
    myTimeMedium.numberOfSamples(n);
  }

  public TimeMedium medium() { return myTimeMedium; }
  
} // TimeMediumDocument
