/*
 * Wraps a two-output formant synthesizer as a frequency-domain document and derives three viewable
 * spectrum documents from it. One view shows the lip output, one shows the glottal output, and a
 * filter view's amplitude is the lip spectrum minus the glottal spectrum in dB. The views are
 * created lazily and forward parameters, cursors and sample-rate settings to this outer document,
 * so editing any view edits the same synthesizer. Spectra are computed on the first amplitude
 * query and cached in shared fields, and changed() on the outer document or on a view nulls the
 * affected caches so the next query recomputes them. The lip and glottal views each own an output
 * line and a separate change manager, while the filter view does nothing on play and routes
 * naming, saving and change notifications to the outer document.
 */
package zallavio;

import javax.sound.sampled.LineUnavailableException;

public abstract class MultiOutputFormantDocument 
    extends FreqDomainDocument 
    implements IRunningFormantDocument, IViewableFreqDomainDocument {
	/*
	 * Cached spectra and gain; computed on first query and reused until the document changes.
	 */
	float[] lipSpectrum = null;
	float[] glottisSpectrum = null;
	/**
	 * Gain holds lip minus glottal dB per bin. It is only set after both spectra are set, and
	 * every path that nulls either spectrum also nulls gain, so a non-null gain means both spectra
	 * are present.
	 */
	float[] gain = null;
	/**
	 * Each view is created on first request and then reused, so it keeps one output line and one
	 * change manager for the life of this document.
	 */
	private IViewableFreqDomainDocument lipDocument = null;
	private IViewableFreqDomainDocument glotDocument = null;
	private IViewableFreqDomainDocument filterDocument = null;
	private boolean log = false;
	public void setLog(boolean v) {
		log = v;
	}
    /**
     * The superclass constructor runs first. The synthesizer must be stored in myTimeMedium before
     * myFormantSynth() is called, because that method casts myTimeMedium. The default output
     * device plays the lip signal.
     */
    public MultiOutputFormantDocument() 
    	throws LineUnavailableException {
    		super();
    		myTimeMedium = new MultiOutputFormantSynthesizer();
    		outDev = new LineAudioOutput(myFormantSynth().getLipAudioProvider());
    }
    public void clear() {
    	myFormantSynth().clear();
    }
    
    public LineAudioOutput.IAudioDataProvider getLipAudioProvider() {
    	return myFormantSynth().getLipAudioProvider();
    }
    public LineAudioOutput.IAudioDataProvider getGlottalAudioProvider() {
    	return myFormantSynth().getGlottalAudioProvider();
    }
    public ISpectrumProvider getLipSpectrumProvider() {
    	return myFormantSynth().getLipSpectrumProvider();
    }
    public ISpectrumProvider getGlottalSpectrumProvider() {
    	return myFormantSynth().getGlottalSpectrumProvider();
    }
    /**
     * Builds the lip view once. If opening its output line throws LineUnavailableException,
     * lipDocument stays null and the next call tries again.
     */
    public IViewableFreqDomainDocument getLipFreqDomainDocument() 
    	throws LineUnavailableException {
    	if (lipDocument == null) {
    		lipDocument = new IViewableFreqDomainDocument() {
    			// Load, save, name and references go to this private SoundDocument, so listeners
    			// registered on the lip view are kept apart from those of the outer document.
    			SoundDocument changeManager = new SoundDocument();
    			LineAudioOutput lipOutDev = new LineAudioOutput(
    	                MultiOutputFormantDocument.this.getLipAudioProvider());
    			public IFreqDomainDocument.AxisRange getXAxis() {
    				// The x range runs from 0 to half the synthesizer's sample rate; for example,
    				// 44100 samples per second gives 0 to 22050.
    				return new IFreqDomainDocument.AxisRange(0,MultiOutputFormantDocument.this.myFormantSynth().samplesPerSec()/2);
    			}
    			public IFreqDomainDocument.AxisRange getYAxis() {
    					return new IFreqDomainDocument.AxisRange(-25,65);
    			}
			    public float[] getFrequencies() {
			    	return MultiOutputFormantDocument.this.myFormantSynth().getLipSpectrumProvider().frequencies();
			    }
				  public float getAmplitude(float atFrequency) {
			    		// A single-argument query averages over 1.
			    		return getAmplitude(atFrequency,1);
			    }
				public float getAmplitude(float atFrequency, int averagedOver) {
		    		// The cached lip spectrum is reused when present; otherwise getUpdatedSpectrum
		    		// fills it. The result stays until a changed() call nulls it, so averagedOver
		    		// only has an effect when the cache is empty.
		    		lipSpectrum = MultiOutputFormantDocument.this.getUpdatedSpectrum(lipSpectrum, MultiOutputFormantDocument.this.lipDocument,
		    				MultiOutputFormantDocument.this.getLipAudioProvider(), MultiOutputFormantDocument.this.getLipSpectrumProvider(), averagedOver);
		    		float[] fs = MultiOutputFormantDocument.this.getLipSpectrumProvider().frequencies();
		    		float binWidth = fs[1] - fs[0];
		    		// A frequency maps to a bin by flooring: with bins 20 Hz apart, 1010 Hz gives
		    		// 50.5 and so bin 50. A frequency of -5 Hz floors to -1 and is clamped to 0,
		    		// and anything past the last frequency is clamped to the last index. At least
		    		// two frequencies are needed to get a bin width.
		    		int bin = (int)Math.floor(atFrequency/binWidth);
		    		//corrections for roundoff and numerical precision of casting to int
		    		bin = Math.max(0, bin);
		    		bin = Math.min(bin, fs.length - 1);//len-1 is fs bin
		    		return lipSpectrum[bin];
		    	}
				public float getLinearAmplitude(float atFrequency) {
					// The cached values are dB, so they are converted to linear amplitude with
					// dB2Lin.
					return (float)FreqDomainDocument.dB2Lin(getAmplitude(atFrequency));
				}
				public float getLinearAmplitude(float atFrequency, int averagedOver) {
					return (float)FreqDomainDocument.dB2Lin(getAmplitude(atFrequency,averagedOver));
				}
				public int numberOfParameters() {
					return MultiOutputFormantDocument.this.numberOfParameters();
				}
				public void setParameterSet(int iParam, double[] pValues) {
					MultiOutputFormantDocument.this.setParameterSet(iParam,pValues);
				}
				public double[] getParameterSet(int iParam) {
					return MultiOutputFormantDocument.this.getParameterSet(iParam);
				}
				public void setLinearParameterSet(int iParam, double[] pValues) {
					MultiOutputFormantDocument.this.setLinearParameterSet(iParam,pValues);
				}
				public double[] getLinearParameterSet(int iParam) {
					return MultiOutputFormantDocument.this.getLinearParameterSet(iParam);
				}
				public float getCursor1() {
					return MultiOutputFormantDocument.this.getCursor1();
				}
				public void setCursor1(float newFreq) {
					MultiOutputFormantDocument.this.setCursor1(newFreq);
				}
				public float getCursor2() {
					return MultiOutputFormantDocument.this.getCursor2();
				}
				public void setCursor2(float newFreq) {
					MultiOutputFormantDocument.this.setCursor2(newFreq);
				}
				public float getAmpCursor() {
					return MultiOutputFormantDocument.this.getAmpCursor();
				}
				public void setAmpCursor(float newAmp) {
					MultiOutputFormantDocument.this.setAmpCursor(newAmp);
				}
				public void initializeCursors() {
					MultiOutputFormantDocument.this.initializeCursors();
				}
				public void playDoc(int nLoops) {
					// Registers this view, not the outer document, as active through the outer
					// makeDocActive. getUpdatedSpectrum consults that state to choose between the
					// provider's live spectrum and freshly pulled samples. Playback goes through
					// the view's own output line.
					this.makeDocActive();
					MultiOutputFormantDocument.this.myFormantSynth().playThrough(lipOutDev, nLoops);
				}
				public void runDoc() {
					this.makeDocActive();
					MultiOutputFormantDocument.this.myFormantSynth().runThrough(lipOutDev);
				}
				public void stopDocInput() {
					MultiOutputFormantDocument.this.stopDocInput();
				}
				public void stopDocOutput() {
					// The view's own line is closed before the outer document stops its output.
					lipOutDev.close();
					MultiOutputFormantDocument.this.stopDocOutput();
				}
				public boolean isDocActive() {
					// Passes the view itself, so the outer document is asked whether this view is
					// the active one.
					return this.isDocActive(this);
				}
				public boolean isDocActive(ITimeMediumDocument doc) {
					return MultiOutputFormantDocument.this.isDocActive(doc);
				}
				
				public boolean makeDocActive() {
					return this.makeDocActive(this);
				}
				public boolean makeDocActive(ITimeMediumDocument doc) {
					return MultiOutputFormantDocument.this.makeDocActive(doc);
				}
				public void clear() {
					MultiOutputFormantDocument.this.clear();
				}
				public int sampleRate() {
					return MultiOutputFormantDocument.this.sampleRate();
				}
				public void sampleRate(int rate) {
					MultiOutputFormantDocument.this.sampleRate(rate);
				}
				public int numberOfSamples() {
					return MultiOutputFormantDocument.this.numberOfSamples();
				}
				public void numberOfSamples(int n) {
					MultiOutputFormantDocument.this.numberOfSamples(n);
				}
				public TimeMedium medium() {
					return MultiOutputFormantDocument.this.medium();
				}
				public void load(String name) { changeManager.load(name); }
				public void save(String name) { changeManager.save(name); }
				public String name() { return changeManager.name(); }
				public void rename(String name) { changeManager.rename(name); }
				// Only the lip cache and the gain are dropped; the glottal cache survives. The
				// notification goes to this view's change manager, not to the outer document.
				public void changed(DocumentChange changeType) { 
					MultiOutputFormantDocument.this.lipSpectrum=null;//any change to the doc results in a new environment, so redo the spectrum
					MultiOutputFormantDocument.this.gain=null;//the gain is made from the spectrum
					changeManager.changed(changeType); 
				}
				public void update(DocumentChange changeType) { changeManager.update(changeType); }
				public void addReference(IChangeableDocument ref,
						DocumentChange changeType) {
					changeManager.addReference(ref, changeType);
				}
				public void removeReference(IChangeableDocument ref,
						DocumentChange changeType) {
					changeManager.removeReference(ref, changeType);
				}
    		};
    	}
    	return lipDocument;
    }
    public IViewableFreqDomainDocument getGlottalFreqDomainDocument() 
		throws LineUnavailableException {
    	// Built once, like the lip view, but over the glottal audio and spectrum providers and
    	// with its own output line.
    	if (glotDocument == null) {
    		glotDocument = new IViewableFreqDomainDocument() {
    			SoundDocument changeManager = new SoundDocument();
    			LineAudioOutput glotOutDev = new LineAudioOutput(
    	                MultiOutputFormantDocument.this.getGlottalAudioProvider());
    			public IFreqDomainDocument.AxisRange getXAxis() {
    				return new IFreqDomainDocument.AxisRange(0,MultiOutputFormantDocument.this.myFormantSynth().samplesPerSec()/2);
    			}
    			public IFreqDomainDocument.AxisRange getYAxis() {
    					return new IFreqDomainDocument.AxisRange(-25,65);
    			}
			    public float[] getFrequencies() {
			    	return MultiOutputFormantDocument.this.myFormantSynth().getGlottalSpectrumProvider().frequencies();
			    }
				  public float getAmplitude(float atFrequency) {
			    		return getAmplitude(atFrequency,1);
			    }
				public float getAmplitude(float atFrequency, int averagedOver) {
					// Follows the same cache rule as the lip view, using the glottisSpectrum
					// field.
					MultiOutputFormantDocument.this.glottisSpectrum = MultiOutputFormantDocument.this.getUpdatedSpectrum(MultiOutputFormantDocument.this.glottisSpectrum, 
		    			MultiOutputFormantDocument.this.glotDocument, 
		    			MultiOutputFormantDocument.this.getGlottalAudioProvider(), 
		    			MultiOutputFormantDocument.this.getGlottalSpectrumProvider(), 
		    			averagedOver);
					float[] fs = MultiOutputFormantDocument.this.getGlottalSpectrumProvider().frequencies();
					float binWidth = fs[1] - fs[0];
					// Bins come from the glottal provider's frequencies and use the same
					// floor-and-clamp rule as the lip view.
					int bin = (int)Math.floor(atFrequency/binWidth);
					//corrections for roundoff and numerical precision of casting to int
					bin = Math.max(0, bin);
					bin = Math.min(bin, fs.length - 1);//len-1 is fs bin
					return MultiOutputFormantDocument.this.glottisSpectrum[bin];
		    	}
				public float getLinearAmplitude(float atFrequency) {
					return (float)FreqDomainDocument.dB2Lin(getAmplitude(atFrequency));
				}
				public float getLinearAmplitude(float atFrequency, int averagedOver) {
					return (float)FreqDomainDocument.dB2Lin(getAmplitude(atFrequency,averagedOver));
				}
				public int numberOfParameters() {
					return MultiOutputFormantDocument.this.numberOfParameters();
				}
				public void setParameterSet(int iParam, double[] pValues) {
					MultiOutputFormantDocument.this.setParameterSet(iParam,pValues);
				}
				public double[] getParameterSet(int iParam) {
					return MultiOutputFormantDocument.this.getParameterSet(iParam);
				}
				public void setLinearParameterSet(int iParam, double[] pValues) {
					MultiOutputFormantDocument.this.setLinearParameterSet(iParam,pValues);
				}
				public double[] getLinearParameterSet(int iParam) {
					return MultiOutputFormantDocument.this.getLinearParameterSet(iParam);
				}
				public float getCursor1() {
					return MultiOutputFormantDocument.this.getCursor1();
				}
				public void setCursor1(float newFreq) {
					MultiOutputFormantDocument.this.setCursor1(newFreq);
				}
				public float getCursor2() {
					return MultiOutputFormantDocument.this.getCursor2();
				}
				public void setCursor2(float newFreq) {
					MultiOutputFormantDocument.this.setCursor2(newFreq);
				}
				public float getAmpCursor() {
					return MultiOutputFormantDocument.this.getAmpCursor();
				}
				public void setAmpCursor(float newAmp) {
					MultiOutputFormantDocument.this.setAmpCursor(newAmp);
				}
				public void initializeCursors() {
					MultiOutputFormantDocument.this.initializeCursors();
				}
				public void playDoc(int nLoops) {
					this.makeDocActive();
					MultiOutputFormantDocument.this.myFormantSynth().playThrough(glotOutDev, nLoops);
				}
				public void runDoc() {
					this.makeDocActive();
					MultiOutputFormantDocument.this.myFormantSynth().runThrough(glotOutDev);
				}
				public void stopDocInput() {
					MultiOutputFormantDocument.this.stopDocInput();
				}
				public void stopDocOutput() {
					glotOutDev.close();
					MultiOutputFormantDocument.this.stopDocOutput();
				}
				public boolean isDocActive() {
					return this.isDocActive(this);
				}
				public boolean isDocActive(ITimeMediumDocument doc) {
					return MultiOutputFormantDocument.this.isDocActive(doc);
				}
				
				public boolean makeDocActive() {
					return this.makeDocActive(this);
				}
				public boolean makeDocActive(ITimeMediumDocument doc) {
					return MultiOutputFormantDocument.this.makeDocActive(doc);
				}
				public void clear() {
					MultiOutputFormantDocument.this.clear();
				}
				public int sampleRate() {
					return MultiOutputFormantDocument.this.sampleRate();
				}
				public void sampleRate(int rate) {
					MultiOutputFormantDocument.this.sampleRate(rate);
				}
				public int numberOfSamples() {
					return MultiOutputFormantDocument.this.numberOfSamples();
				}
				public void numberOfSamples(int n) {
					MultiOutputFormantDocument.this.numberOfSamples(n);
				}
				public TimeMedium medium() {
					return MultiOutputFormantDocument.this.medium();
				}
				public void load(String name) { changeManager.load(name); }
				public void save(String name) { changeManager.save(name); }
				public String name() { return changeManager.name(); }
				public void rename(String name) { changeManager.rename(name); }
				public void changed(DocumentChange changeType) { 
					// Drops the glottal cache and the gain made from it; the lip cache is left as it is.
					MultiOutputFormantDocument.this.glottisSpectrum=null;
					MultiOutputFormantDocument.this.gain=null;
					changeManager.changed(changeType); 
				}
				public void update(DocumentChange changeType) { changeManager.update(changeType); }
				public void addReference(IChangeableDocument ref,
						DocumentChange changeType) {
					changeManager.addReference(ref, changeType);
				}
				public void removeReference(IChangeableDocument ref,
						DocumentChange changeType) {
					changeManager.removeReference(ref, changeType);
				}
    		};
    	}
    	return glotDocument;
    }
    public IViewableFreqDomainDocument getFilterFreqDomainDocument() {
    	if (filterDocument == null) {
    		// The filter view has no audio of its own. Its play and stop methods do nothing and it
    		// never reports itself active, so its gain is always built from samples pulled from
    		// the interleaved provider.
    		filterDocument = new IViewableFreqDomainDocument() {
				public int numberOfParameters() {
					return MultiOutputFormantDocument.this.numberOfParameters();
				}
				public void setParameterSet(int iParam, double[] pValues) {
					MultiOutputFormantDocument.this.setParameterSet(iParam,pValues);
				}
				public double[] getParameterSet(int iParam) {
					return MultiOutputFormantDocument.this.getParameterSet(iParam);
				}
				public void setLinearParameterSet(int iParam, double[] pValues) {
					MultiOutputFormantDocument.this.setLinearParameterSet(iParam,pValues);
				}
				public double[] getLinearParameterSet(int iParam) {
					return MultiOutputFormantDocument.this.getLinearParameterSet(iParam);
				}
				public IFreqDomainDocument.AxisRange getXAxis() {
					// Unlike the lip and glottal views, this view takes its axes from the outer
					// document.
					return MultiOutputFormantDocument.this.getXAxis();
				}
				public IFreqDomainDocument.AxisRange getYAxis() {
					return MultiOutputFormantDocument.this.getYAxis();
				}
				public float getCursor1() {
					return MultiOutputFormantDocument.this.getCursor1();
				}
				public void setCursor1(float newFreq) {
					MultiOutputFormantDocument.this.setCursor1(newFreq);
				}
				public float getCursor2() {
					return MultiOutputFormantDocument.this.getCursor2();
				}
				public void setCursor2(float newFreq) {
					MultiOutputFormantDocument.this.setCursor2(newFreq);
				}
				public float getAmpCursor() {
					return MultiOutputFormantDocument.this.getAmpCursor();
				}
				public void setAmpCursor(float newAmp) {
					MultiOutputFormantDocument.this.setAmpCursor(newAmp);
				}
				public void initializeCursors() {
					MultiOutputFormantDocument.this.initializeCursors();
				}
				public void playDoc(int nLoops) {
					return;
				}
				public void runDoc() {	
					return;
				}
				public void stopDocInput() {
					return;
				}
				public void stopDocOutput() {
					return;
				}
				public boolean isDocActive() {
					return false;
				}
				public boolean isDocActive(ITimeMediumDocument doc) {
					return false;
				}
				
				public boolean makeDocActive() {
					return false;
				}
				public boolean makeDocActive(ITimeMediumDocument doc) {
					return false;
				}
				public void clear() {
					MultiOutputFormantDocument.this.clear();
				}
				public int sampleRate() {
					return MultiOutputFormantDocument.this.sampleRate();
				}
				public void sampleRate(int rate) {
					MultiOutputFormantDocument.this.sampleRate(rate);
				}
				public int numberOfSamples() {
					return MultiOutputFormantDocument.this.numberOfSamples();
				}
				public void numberOfSamples(int n) {
					MultiOutputFormantDocument.this.numberOfSamples(n);
				}
				public TimeMedium medium() {
					// Returns the synthesizer directly rather than calling the outer medium().
					return MultiOutputFormantDocument.this.myFormantSynth();
				}
				// Naming, saving and references go to the outer document, so the filter view
				// shares its name and listeners.
				public void load(String name) { 
					MultiOutputFormantDocument.this.load(name);
				}
				public void save(String name) { 
					MultiOutputFormantDocument.this.save(name);
				}
				public String name() { 
					return MultiOutputFormantDocument.this.name();
				}
				public void rename(String name) { 
					MultiOutputFormantDocument.this.rename(name);
				}
				public void changed(DocumentChange changeType) {
					System.out.println("fitlerdoc - changed!");
					// The synthesizer is cleared for every change type, CURSORS included, before
					// the outer changed() decides whether to drop the caches.
					this.clear();
					MultiOutputFormantDocument.this.changed(changeType); 
				}
				public void update(DocumentChange changeType) { 
					System.out.println("fitlerdoc - update!");
					MultiOutputFormantDocument.this.update(changeType); 
				}
				public void addReference(IChangeableDocument ref,
						DocumentChange changeType) {
					MultiOutputFormantDocument.this.addReference(ref, changeType);
				}
				public void removeReference(IChangeableDocument ref,
						DocumentChange changeType) {
					MultiOutputFormantDocument.this.removeReference(ref, changeType);
				}

				public float[] getFrequencies() {
					   return MultiOutputFormantDocument.this.getFrequencies();
				}

				public float getAmplitude(float atFrequency) {
					return getAmplitude(atFrequency, 1);
				}

				public float getAmplitude(float atFrequency, int averagedOver) {
					// The gain is rebuilt only when it is null. Both spectra are then recomputed
					// from one interleaved read, which also overwrites the lip and glottal caches,
					// so all three views describe the same stretch of signal.
					if (MultiOutputFormantDocument.this.gain == null) {
						// glottal and lip samples arrive interleaved from a single provider
						LineAudioOutput.IAudioDataProvider interleavedAudioProvider = MultiOutputFormantDocument.this.myFormantSynth().getBothAudioProvider();
						ISpectrumProvider spec = MultiOutputFormantDocument.this.getGlottalSpectrumProvider();
						// The glottal spectrum provider's window setting decides how much
						// interleaved data is read.
						short[] interleaved = interleavedAudioProvider.getAudioData(spec.getSpectrumWindow());
						short[] glot = new short[interleaved.length/2];
						short[] lip = new short[interleaved.length/2];
						// Even indices are glottal and odd indices are lip, so {g0,l0,g1,l1}
						// splits into {g0,g1} and {l0,l1}. With an odd length, the final sample is
						// dropped.
						for (int i=0; i < interleaved.length/2; i++) {
							glot[i] = interleaved[(i*2)];
							lip[i] = interleaved[(i*2)+1];
						}
						MultiOutputFormantDocument.this.glottisSpectrum = internalSpectrum(glot);
						MultiOutputFormantDocument.this.lipSpectrum = internalSpectrum(lip);
						// The gain array takes the glottal spectrum's length, and the subtraction
						// below indexes lipSpectrum over the same range.
						MultiOutputFormantDocument.this.gain = new float[MultiOutputFormantDocument.this.glottisSpectrum.length];
					}
					// The difference is recomputed on every call, even when gain was cached, from
					// the current spectrum fields. Subtracting dB values gives the ratio: lip at
					// 40 dB and glottal at 15 dB give 25 dB.
					for (int i = 0; i < MultiOutputFormantDocument.this.gain.length; i++) {
						MultiOutputFormantDocument.this.gain[i] = MultiOutputFormantDocument.this.lipSpectrum[i] - MultiOutputFormantDocument.this.glottisSpectrum[i];
					}
					float[] fs = MultiOutputFormantDocument.this.getGlottalSpectrumProvider().frequencies();
					float binWidth = fs[1] - fs[0];
					int bin = (int)Math.floor(atFrequency/binWidth);
					//corrections for roundoff and numerical precision of casting to int
					bin = Math.max(0, bin);
					bin = Math.min(bin, fs.length - 1);//len-1 is fs bin
					// The bin index comes from the glottal provider's frequencies, as in the
					// glottal view.
					return MultiOutputFormantDocument.this.gain[bin];
				}

				public float getLinearAmplitude(float atFrequency) {
					 return (float)FreqDomainDocument.dB2Lin(getAmplitude(atFrequency));

				}

				public float getLinearAmplitude(float atFrequency,
						int averagedOver) {
					 return (float)FreqDomainDocument.dB2Lin(getAmplitude(atFrequency, averagedOver));

				}
    		};
    	}
    	return filterDocument;
    }
    /**
     * Cursor-only changes keep all three caches, so moving a cursor does not recompute spectra.
     * Every other change type drops them before the superclass handles the notification.
     */
    public void changed(DocumentChange changeType) {
    	if (!changeType.equals(IChangeableDocument.DocumentChange.CURSORS)){
    		lipSpectrum = null;
        	glottisSpectrum = null;
        	gain = null;
    	}
    	super.changed(changeType);
    }
    /**
     * Reports -1 as the sample count, and the setter below ignores its argument.
     */
    public int numberOfSamples() {
        return -1;
    }
    public void numberOfSamples(int n) {}

    /**
     * Return the mono-tonal fundamental frequency of the signal generated
     * by this object.
     * @return Fundamental frequency (F0) in Hz.
     */
    public double fundamental() {
      return myFormantSynth().fundamental();
    }

    /**
     * Set, and then returns the mono-tonal fundamental frequency of the 
     * signal generated by this object.
     * @param f0 The new desired fundamental frequency in Hz.
     * @return The newly set F0, generally the same as f0.
     */
    public double fundamental(double f0) {
      return myFormantSynth().fundamental(f0);
    }
    public double fundamentalAmplitude() {
      return myFormantSynth().fundamentalAmplitude();
    }
    public double fundamentalAmplitude(double a) {
      return myFormantSynth().fundamentalAmplitude(a);
    }
    /**
     * These formant and bandwidth accessors delegate straight to the synthesizer.
     */
    public void setFormantBandwidthValues(FormantBandwidthValues v) {
        myFormantSynth().setFormantBandwidthValues(v);
    }

    public FormantBandwidthValues getFormantBandwidthValues() {
        return myFormantSynth().getFormantBandwidthValues();
    }
    public short getF1() {
        return myFormantSynth().getF1();
    }
    public short getF2() {
        return myFormantSynth().getF2();
    }
    public short getF3() {
        return myFormantSynth().getF3();
    }
    public short getF4() {
        return myFormantSynth().getF4();
    }
    public short getF5() {
        return myFormantSynth().getF5();
    }
        public short getB1() {
            return myFormantSynth().getB1();
        }
        public short getB2() {
            return myFormantSynth().getB2();
        }
        public short getB3() {
            return myFormantSynth().getB3();
        }
        public short getB4() {
            return myFormantSynth().getB4();
        }
        public short getB5() {
            return myFormantSynth().getB5();
        }
        public int diplophonia() {
            return myFormantSynth().diplophonia();
        }
        public int diplophonia(int diplo) {
            return myFormantSynth().diplophonia(diplo);
        }
        /*
         * @return the formant synth's source, ie what it uses for buzzing
         */
        public ISynthesisSource.SourceType sourceType() {
			return myFormantSynth().sourceType();
        }
        public ISynthesisSource.SourceType sourceType(ISynthesisSource.SourceType sourceType) {
			return myFormantSynth().sourceType(sourceType);
        }
    /**
     * The cast matches the MultiOutputFormantSynthesizer that the constructor stores in
     * myTimeMedium.
     */
    public MultiOutputFormantSynthesizer myFormantSynth() {
    	return (MultiOutputFormantSynthesizer)myTimeMedium;
    }
    /**
     * Returns buffer untouched when it is non-null. When buffer is null and doc is active, it
     * returns the spectrum provider's current amplitude spectrum; otherwise it fetches a window of
     * samples from the audio provider and turns them into a spectrum. If internalSpectrum throws,
     * the sample count is printed and null is returned. The caller stores the result in its cache
     * field.
     */
    private float[] getUpdatedSpectrum(float[] buffer, 
    		IViewableFreqDomainDocument doc,
    		LineAudioOutput.IAudioDataProvider audio,
    		ISpectrumProvider spec,
    		int averagedOver) {
				float[] s = null;
	    		if (buffer == null){
	    			if (doc.isDocActive()) {
	    				return spec.spectrum(0,averagedOver, false);//AMP SPEC
	    			}
	    			//if not the active doc, get fresh input from the audio provider
					short[] samples = audio.getAudioData(spec.getSpectrumWindow());
					try{
						s = internalSpectrum(samples);
					}catch (Exception e) {
						System.out.println("samples.length: " + samples.length);
					}
					return s;
	    		}
	
    		return buffer;
    	}
    /**
     * Scales each 16-bit sample by Short.MAX_VALUE, so 16384 becomes about 0.5 and -32768 about
     * -1.00003. The samples are then windowed and run through the FFT, and FFTEngine.loud turns
     * the result into the values the views treat as dB.
     */
    private static float[] internalSpectrum(short[] samples) {
		float[] w = new float[samples.length];
		for (int i=0; i<samples.length; i++)
			w[i] = (float)(samples[i])/Short.MAX_VALUE;
		RealImagPairs f = FFTEngine.fft(FFTEngine.window(w), 1);
      
		float[] dBs = FFTEngine.loud(f);		
		return dBs;

    }
    /**
     * Requires equal-length inputs and throws IllegalArgumentException otherwise. Both signals are
     * scaled by Short.MAX_VALUE and windowed before the FFT. For the first input.length/2 bins,
     * the output magnitude is divided by the input magnitude and converted with lin2dB; magnitudes
     * 2.0 and 0.5 give a ratio of 4 before conversion.
     */
    private static float[] internalGain(short[] input, short[] output) {
		if (input.length != output.length) {
			throw new IllegalArgumentException("input.length != output.length");
		}
		float[] sin = new float[input.length];
		float[] sout = new float[output.length];
		for (int i=0; i < input.length; i++) {
			sin[i] = (float)input[i]/Short.MAX_VALUE;
			sout[i] = (float)output[i]/Short.MAX_VALUE;
		}
		sin = FFTEngine.window(sin);
		sout = FFTEngine.window(sout);
		RealImagPairs specIn = FFTEngine.fft(FFTEngine.window(sin), 1);
		RealImagPairs specOut = FFTEngine.fft(FFTEngine.window(sout), 1);
		// per frequency: output magnitude over input magnitude, in dB
		for (int i=0; i < (input.length/2); i++) {
			// Magnitude is sqrt(re² + im²); a real part of 3 and an imaginary part of 4 give 5.
			sin[i] = (float)Math.sqrt((Math.pow(specIn.real[i], 2)) + (Math.pow(specIn.imag[i], 2)));
			sout[i] = (float)Math.sqrt((Math.pow(specOut.real[i], 2)) + (Math.pow(specOut.imag[i], 2)));
			sout[i] = sout[i]/sin[i];
			sout[i] =  (float)FreqDomainDocument.lin2dB(sout[i]);
		}
		return sout;
}
}
