/*
 * Streams 16-bit sample arrays to a Java Sound source line on a background thread, either a fixed
 * number of times or endlessly, pulling fresh blocks from an IAudioDataProvider after the first
 * block is written. The line, the writer thread and the stop flag are static, so every instance
 * shares them, and a new instance replaces the line obtained by earlier ones. Callers construct
 * with a provider, call open before writing, then call write or writeRepeated; close raises the
 * stop flag and shuts the line.
 */
package zallavio;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class LineAudioOutput implements IAudioOutput
{
	private IAudioDataProvider synthesizer = null;
	
	/**
	 * Supplies the format used both to get and to open the line, and in endless mode it supplies
	 * each further block of samples.
	 */
	public interface IAudioDataProvider{
	    public short[] getAudioData(int nFrames);
		public AudioFormat getAudioFormat();
	}
	
    protected static SourceDataLine outputLine=null;
    LineListener theListener;
    static Thread writer=null;
    /**
     * Polled by the writer thread between writes; it is raised by close, and by writeRepeated when
     * it replaces a running writer.
     */
    public volatile static boolean stopWriteRequested=false;
 	boolean stopEventReceived;

    public LineAudioOutput(IAudioDataProvider synthesizer) throws LineUnavailableException
    {
    	DataLine.Info info = new DataLine.Info(SourceDataLine.class, synthesizer.getAudioFormat());
    	this.synthesizer = synthesizer;
    	
    	outputLine = (SourceDataLine)AudioSystem.getLine(info);    	
    }

    public int samplesPerSec() {
        return (outputLine!=null)?(int)(outputLine.getFormat().getSampleRate()):0;
    }

    /**
     * nRate is not used: the line is opened with the provider's format. A failure to open is
     * printed and 0 is still returned.
     */
    public int open(int nRate) {
        if (outputLine!=null)
            try {
                outputLine.open(synthesizer.getAudioFormat());
            } catch (LineUnavailableException e) {
                e.printStackTrace();
            }

        return 0;
    }

    public int close() {
            stopWriteRequested=true;
            if (outputLine!=null)
            {
            	outputLine.stop();
            	outputLine.close();
            }
        return 0;
    }

    public int breakloop() {
        return 0;
    }

    public int write(short[] wave, int nLoops) {
        stopWriteRequested=false;
        // Any negative count is mapped to -1, the value RunnableWriter treats as endless.
        writeRepeated(wave, nLoops<0?-1:nLoops);

        return 0;
    }

    /**
     * Packs two bytes per sample in ByteBuffer's default big-endian order, so 4 samples give an
     * 8-byte buffer.
     */
    private static ByteBuffer constructByteBuffer(short[] wave)
    {
    	// create byte buffer (16 bits per sample)
    	ByteBuffer buffer = ByteBuffer.allocate(wave.length*16/8);

        for (short sample : wave)
            buffer.putShort(sample);
    	
    	return buffer;
    }

    public int writeRepeated(short[] wave, int nLoops) {
        stopWriteRequested=false;
        if (outputLine!=null)
            {
            if (!outputLine.isRunning()) outputLine.start();
              	// create byte buffer         
        	ByteBuffer buffer = constructByteBuffer(wave);

            // wrap the wave data in a Runnable and run it in a 'writer' thread
            RunnableWriter rw=new RunnableWriter(buffer, nLoops);
            // Only one writer runs at a time: the old one is asked to stop and given up to one
            // second to finish, then the flag is cleared for the new one.
            if (writer!=null && writer.isAlive()) {                
                try {
                    stopWriteRequested=true;
                    writer.join(1000);
                    writer=null;
                    stopWriteRequested=false;
                } catch (InterruptedException e) { e.printStackTrace();}
            }
            writer=new Thread(rw);
            writer.start();
            }
            return 0;
    }

    protected class RunnableWriter implements Runnable
    {
    	private ByteBuffer buffer=null;

    	private int nLoops=-1;

    	public RunnableWriter(ByteBuffer buffer, int nLoops)
    	{
    		super();
    		this.buffer=buffer;
    		this.nLoops=nLoops;
    	}

    	public void run() {
            // chunk is one sixteenth of the line's buffer size in bytes; the same number is passed
            // to getAudioData as a frame count.
            int chunk = outputLine.getBufferSize()/16;
    		if (nLoops==-1) // keep writing till loop is terminated by stopWriteRequested
    		{
    		    outputLine.write(buffer.array(), 0, buffer.capacity());
    	        // Busy-polls the line and tops it up whenever at least chunk bytes are free, until
    	        // the stop flag is raised.
    	        while (!stopWriteRequested)
    	        {
    	            if (outputLine.available()>=chunk) {
    	                buffer = constructByteBuffer(synthesizer.getAudioData(chunk));
    	                outputLine.write(buffer.array(), 0, buffer.capacity());
    	            }
    	        }
    		} else
    		{
    			// SourceDataLine.write blocks until all bytes are queued, so each pass waits for
    			// room; a count of 0 writes nothing.
    			while (nLoops>0 && !stopWriteRequested)
    			{
     	                outputLine.write(buffer.array(), 0, buffer.capacity());
     	                nLoops--;
    			}
      		}
    		
    	}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		public int getnLoops() {
			return nLoops;
		}
    	
    }

	/**
	 * Blocks by spinning until a STOP event arrives or the line stops being active or running,
	 * then detaches its listener.
	 */
	public void audioWait() {

        if (outputLine == null)
	    {
	        System.out.println("no line");
	        return;
	    }
	    if (!outputLine.isOpen())
	    {
	        System.out.println("not open");
	        return;
	    }
	 	        
	   	theListener = new LineListener() {
	       public synchronized void update(LineEvent e)
	   	   {	          
	   	      if (e.getType() == LineEvent.Type.STOP)
	   	      {
	   	         stopEventReceived = true;
	   	      }
	       }};
	   	 
	   	outputLine.addLineListener(theListener);

        stopEventReceived = false;
        while (!stopEventReceived)
        {
            if (!outputLine.isActive())
        	{
            	System.out.println("not active");
        			break;
        	}
            if (!outputLine.isRunning())        	  
        	{
            	System.out.println("not running");
      		   	break;
      		}	    	  	   
    	  }	   	 
	   	 outputLine.removeLineListener(theListener);
	   }

	     
	public void reset() {
		System.out.println(this+": reset");		
	}

	public int queueRepeat() {
		System.out.println(this+": queueRepeat");		
		return 0;
	}

}
