/*
 * Builds one fixed-size window for vowel synthesis: three spectrum views (source, filter, output)
 * with a cursor meter, a vocal-tract view, a vowel chart with a draggable handle, a
 * fundamental-frequency slider and two check boxes. The vocal-tract view is wired to an adapter
 * document, and that adapter copies each formant/bandwidth set into the audio document and into
 * two display documents, which then notify their views. Pressing or dragging in the vowel chart
 * plays the synthesized output, and dragging the slider plays the glottal source. Static setup (UI
 * defaults, icons, dialogs) runs before any instance exists, and main must build the menu bar
 * before the constructor runs, because the constructor restyles the menu bar.
 */
package BelneVex;

import com.talvinor.jsenscheckbox.JSensCheckBoxBulletIcon;
import com.talvinor.jsenscheckbox.JSensCheckBoxRoundedSquareIcon;
import com.talvinor.jsenscheckboxmenuitem.JSensCheckBoxMenuItem;
import com.talvinor.jsensslider.JSensSlider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;

import zallavio.FormantBandwidthValues;
import zallavio.IChangeableDocument;
import zallavio.IChangeableDocument.DocumentChange;
import zallavio.IFreqDomainDocument;
import zallavio.IRunningFormantDocument;
import zallavio.ISpectrumProvider;
import zallavio.ISynthesisSource;
import zallavio.ITimeMediumDocument;
import zallavio.IViewableFreqDomainDocument;
import zallavio.NPoleFormantDocument;
import zallavio.TimeMedium;
import zallavio.UncorrectedNPoleFormantDocument;

import waveview.FreqDomainView;
import waveview.ICursorProvider;
import waveview.IHighContrast;
import waveview.IVTView;
import waveview.MeterView;
import waveview.VQEvent;
import waveview.VQEventListener;
import waveview.VQView;
import waveview.VT;

public class BelneVex_2 extends JFrame implements IHighContrast {

	/**
	 * Side length in pixels shared by the square views and the vowel panel. The meter is basicSize
	 * - 1 = 274 wide, and the slider is basicSize - 185 = 90 wide.
	 */
	public static final int basicSize = 275;
	public static final Color defaultEdge = new Color(200, 200, 200);
	/**
	 * Default palette: a grey background with light-grey text and edges. The foreground reuses the
	 * edge colour, so the two change together.
	 */
	public static final Color defaultBackground = new Color(109,109,109);
	public static final Color hiContrastBackground = Color.WHITE;
	public static final Color defaultForeground = defaultEdge;
	public static final Color hiContrastForeground = Color.BLACK;
	
	/**
	 * Filled once by loadIcons in the static initializer, then passed to the frame and both
	 * dialogs as their icon set.
	 */
	static ArrayList<Image> imageList;
	
	/**
	 * Built once during static initialization and reopened from the menu. The about dialog hides
	 * on close, so the same instance can be shown again.
	 */
	private static JDialog about;
	private static JDialog help;
	/**
	 * Static because main builds it before the frame exists. Both appearance methods recolour it,
	 * so it must be non-null before the constructor runs.
	 */
	static JMenuBar menuBar;
	/**
	 * Its listener is attached in main only after the frame is created, because that listener
	 * reads the frame's synthesizer documents.
	 */
	static JSensCheckBoxMenuItem mute;
	/**
	 * The single window instance. Static code such as useHighContrast and the mute listener
	 * reaches the documents through it, and it stays null during static initialization.
	 */
	static BelneVex_2 frame;
	
	/**
	 * Shared by setUIDefaults, getHighContrast and the high-contrast menu item. It is false during
	 * static initialization, so the first UI defaults use the normal palette.
	 */
	private static boolean useHighContrastColors = false;
	/**
	 * While true, runOutputDoc and runSourceDoc start nothing. The stop methods still work.
	 */
	static boolean muting = false;
    
    private final int shadowWindowLength = 512;
    /**
     * Fundamental given to the impulse-driven filter display document. setFormantBandwidthValues
     * re-applies it after every clear().
     */
    private final float filterDisplayF0 = 19.53125f;
	
	JPanel vqPanel;
    VQView vqView;
	IVTView vtView;

	/**
	 * Produces the audible sound. Its glottal and lip documents are the two things the play/stop
	 * helpers start and stop.
	 */
	final NPoleFormantDocument synthesizerDoc;
	/**
	 * Driven by an impulse source at a fixed fundamental. Only its filter document is viewed, so
	 * the filter plot does not move with the slider.
	 */
	final UncorrectedNPoleFormantDocument filterDisplayDoc;
	/**
	 * Follows the slider's fundamental and feeds both the source and output plots, keeping the
	 * displays separate from the audio document.
	 */
	final UncorrectedNPoleFormantDocument spectraDisplayDoc;
	IViewableFreqDomainDocument synthesizerSourceDoc;
	IViewableFreqDomainDocument synthesizerOutputDoc;
	IViewableFreqDomainDocument sourceDoc;
	IViewableFreqDomainDocument filterDoc;
	IViewableFreqDomainDocument outputDoc;
	ISpectrumProvider sourceSpectrum;
	ISpectrumProvider outputSpectrum;
	
	FreqDomainView sourceView;
	FreqDomainView filterView;
	FreqDomainView outputView;
	
    MeterView meterView;
    
    JPanel larynxControl;
	JPanel fp;
    JLabel f0Label; 
    JSensSlider f0;
    JFormattedTextField f0Display;
    JPanel leftPadding;
    JPanel rightPadding;
    JCheckBox lipRounding;
    JCheckBox ipaLabels;
	/**
	 * One icon instance shared by both check boxes, so a colour change on it restyles both.
	 */
	JSensCheckBoxRoundedSquareIcon checkBoxIcon;

	static {
		// Order matters here: the UI defaults (fonts, colours) must be in place before any
		// component is built, and loadIcons must fill imageList before the dialogs use it.
		setUIDefaults();
		loadIcons();
		buildAboutDialog();
		try {
			// Reading the help image can throw. Any failure is shown in an error dialog, and class
			// loading carries on.
			buildHelpDialog();
		}
		catch (Exception e) {
			preFrameExceptionDialog(e);
		}
	}
	
	/**
	 * Builds every view and control, links the documents and views through addReference, and lays
	 * everything out on a grid. The static menuBar must already exist because
	 * setCustomViewAppearance recolours it. main catches the declared LineUnavailableException and
	 * reports that no audio device is available.
	 */
	public BelneVex_2() throws LineUnavailableException {
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		// Fixed at 825x852 with resizing off, so the grid cells keep the sizes given below.
		setMinimumSize(new Dimension(825,852));
		setPreferredSize(getMinimumSize());
		setResizable(false);
		
		GridBagLayout layout = new GridBagLayout();
		getContentPane().setLayout(layout);
		
		synthesizerDoc = new NPoleFormantDocument();
		filterDisplayDoc = new UncorrectedNPoleFormantDocument();
		spectraDisplayDoc = new UncorrectedNPoleFormantDocument();
		// The audio document's glottal and lip documents are kept as fields so the play/stop
		// helpers can query and control them directly.
		synthesizerSourceDoc = synthesizerDoc.getGlottalFreqDomainDocument();
		synthesizerOutputDoc = synthesizerDoc.getLipFreqDomainDocument();
		// The source and output plots, and their spectrum providers, come from the display
		// document, not the audio document.
		sourceDoc = spectraDisplayDoc.getGlottalFreqDomainDocument();
		outputDoc = spectraDisplayDoc.getLipFreqDomainDocument();
		sourceSpectrum = spectraDisplayDoc.getGlottalSpectrumProvider();
		outputSpectrum = spectraDisplayDoc.getLipSpectrumProvider();
		
		// Each spectrum uses 256 points computed from a 512-sample window. No averaging is done,
		// since each average covers one spectrum.
		int spectrumPoints = 256;
		int spectrumWindow = 512;
		int spectraToAverage = 1;
		sourceSpectrum.setSpectrumPoints(spectrumPoints);
		sourceSpectrum.setSpectrumWindow(spectrumWindow);
		outputSpectrum.setSpectrumPoints(spectrumPoints);
		outputSpectrum.setSpectrumWindow(spectrumWindow);
		
		filterDisplayDoc.getGlottalFreqDomainDocument();
		filterDisplayDoc.getLipFreqDomainDocument();
		// The filter display uses an impulse source at the fixed filterDisplayF0, and only its
		// filter document is bound to a view.
		filterDisplayDoc.sourceType(ISynthesisSource.SourceType.Impulse);
		filterDisplayDoc.getGlottalSpectrumProvider().setSpectrumPoints(spectrumPoints);
		filterDisplayDoc.getLipSpectrumProvider().setSpectrumPoints(spectrumPoints);
		filterDisplayDoc.getGlottalSpectrumProvider().setSpectrumWindow(spectrumWindow);
		filterDisplayDoc.getLipSpectrumProvider().setSpectrumWindow(spectrumWindow);
		filterDisplayDoc.fundamental(filterDisplayF0);
		filterDoc = filterDisplayDoc.getFilterFreqDomainDocument();
		// Both display documents start with cursors at 1500 and 2500 Hz. The meter proxy reads
		// only filterDisplayDoc but writes to both, so both must start equal.
		filterDisplayDoc.setCursor1(1500);
		filterDisplayDoc.setCursor2(2500);
		spectraDisplayDoc.setCursor1(1500);
		spectraDisplayDoc.setCursor2(2500);
		
        vqPanel = new JPanel();
        vqView = new VQView();
        
        // Adapter the vocal-tract view uses as its document. Only source type, formant/bandwidth
        // setting and the F/B getters are live; the rest are empty stubs returning 0, false or
        // null. Getters and source type go straight to synthesizerDoc.
        vtView =
        	new IVTView
        	(
        		new IRunningFormantDocument()
	        	{
	        		@Override
	        		public void playDoc(int nLoops) { }

	        		@Override
	        		public void runDoc() { }

					@Override
					public void stopDocInput() { }

	        		@Override
	        		public void stopDocOutput() { }

	        		@Override
	        		public boolean isDocActive() { return false; }

					@Override
					public boolean isDocActive(ITimeMediumDocument doc) { return false; }

					@Override
					public boolean makeDocActive() { return false; }

	        		@Override
	        		public boolean makeDocActive(ITimeMediumDocument doc) { return false; }

	        		@Override
	        		public void clear() { }

	        		@Override
	        		public int sampleRate() { return 0; }

	        		@Override
	        		public void sampleRate(int rate) { }

	        		@Override
	        		public int numberOfSamples() { return 0; }

					@Override
					public void numberOfSamples(int n) { }

					@Override
	        		public TimeMedium medium() { return null; }

	        		@Override
	        		public void load(String name) { }

					@Override
					public void save(String name) { }

	        		@Override
	        		public String name() { return null; }

					@Override
					public void rename(String name) { }

					@Override
					public void changed(DocumentChange changeType) { }

					@Override
					public void update(DocumentChange changeType) { }

					@Override
					public void addReference(IChangeableDocument ref, DocumentChange changeType) { }

					@Override
					public void removeReference(IChangeableDocument ref, DocumentChange changeType) { }

    				@Override
    				public double fundamental() { return 0; }

    				@Override
    				public double fundamental(double f) { return 0; }

    				@Override
    				public double fundamentalAmplitude() { return 0; }

    				@Override
    				public double fundamentalAmplitude(double amp) { return 0; }

    				@Override
    				public int diplophonia() { return 0; }

    				@Override
    				public int diplophonia(int d) { return 0; }
					
    				@Override
    				public ISynthesisSource.SourceType sourceType() { return synthesizerDoc.sourceType(); }
					
    				@Override
    				public ISynthesisSource.SourceType sourceType(ISynthesisSource.SourceType sourceType) { return synthesizerDoc.sourceType(sourceType); }
					
	            	@Override
	            	public void setFormantBandwidthValues(FormantBandwidthValues v) {
	            		synthesizerDoc.setFormantBandwidthValues(v);
	            		filterDisplayDoc.clear();
	            		filterDisplayDoc.sourceType(ISynthesisSource.SourceType.Impulse);
	            		filterDisplayDoc.fundamental(filterDisplayF0);
	            		filterDisplayDoc.setFormantBandwidthValues(v);
	            		spectraDisplayDoc.setFormantBandwidthValues(v);
	            		filterDisplayDoc.changed(DocumentChange.CONTENT);
	            		spectraDisplayDoc.changed(DocumentChange.CONTENT);
	            	}
	
	            	@Override
	            	public FormantBandwidthValues getFormantBandwidthValues() {
	            		return synthesizerDoc.getFormantBandwidthValues();
	            	}
	
	            	@Override
	            	public short getF1() { return synthesizerDoc.getF1(); }
	
	            	@Override
	            	public short getF2() { return synthesizerDoc.getF2(); }
	
	            	@Override
	            	public short getF3() { return synthesizerDoc.getF3(); }
	
	            	@Override
	            	public short getF4() { return synthesizerDoc.getF4(); }
	
	            	@Override
	            	public short getF5() { return synthesizerDoc.getF5(); }
	
	            	@Override
	            	public short getB1() { return synthesizerDoc.getB1(); }
	
	            	@Override
	            	public short getB2() { return synthesizerDoc.getB2(); }
	
	            	@Override
	            	public short getB3() { return synthesizerDoc.getB3(); }
	
	            	@Override
	            	public short getB4() { return synthesizerDoc.getB4(); }
	
	            	@Override
	            	public short getB5() { return synthesizerDoc.getB5(); }
        		}
        	);
        
        // The same colours are set again in setCustomViewAppearance. The high-contrast branch
        // replaces them, and the default palette restores them.
        vtView.setColor(VT.VTArticulatorGroup.vtgNasalAirway, new Color(183, 134, 134));
        vtView.setColor(VT.VTArticulatorGroup.vtgBone, new Color(200, 200, 200));
        vtView.setColor(VT.VTArticulatorGroup.vtgOtherTissues, new Color(186, 63, 63));
        
        sourceView = new FreqDomainView(sourceDoc);
        filterView = new FreqDomainView(filterDoc);
        outputView = new FreqDomainView(outputDoc);
        // Only the source and output views get the averaging count. The filter view shows the
        // impulse-driven response.
        sourceView.setSpectraToAverageOver(spectraToAverage);
        outputView.setSpectraToAverageOver(spectraToAverage);
        
        meterView = new MeterView();
        
        // The meter reads its cursors from a proxy that keeps both display documents in step
        meterView.setCursorProvider(new ICursorProvider()
        {
        	@Override
        	public IViewableFreqDomainDocument getFreqDomainDoc()
        	{
        		return new IViewableFreqDomainDocument(){

					@Override
					public int numberOfParameters() { return 0; }

					@Override
					public void setParameterSet(int iParam, double[] pValues) { }

					@Override
					public double[] getParameterSet(int iParam) { return null; }

					@Override
					public void setLinearParameterSet(int iParam, double[] pValues) { }

					@Override
					public double[] getLinearParameterSet(int iParam) { return null; }

					@Override
					public IFreqDomainDocument.AxisRange getXAxis() { return filterDisplayDoc.getXAxis(); }

					@Override
					public IFreqDomainDocument.AxisRange getYAxis() { return filterDisplayDoc.getYAxis(); }

					@Override
					public float getCursor1() { return filterDisplayDoc.getCursor1(); }

					// Both documents get the new frequency, so the filter and spectra views always
					// show matching cursor positions.
					@Override
					public void setCursor1(float newFreq) {
						filterDisplayDoc.setCursor1(newFreq);
						spectraDisplayDoc.setCursor1(newFreq);
					}

					@Override
					public float getCursor2() { return filterDisplayDoc.getCursor2(); }

					@Override
					public void setCursor2(float newFreq) {
						filterDisplayDoc.setCursor2(newFreq);
						spectraDisplayDoc.setCursor2(newFreq);
					}

					@Override
					public float getAmpCursor() { return 0; }

					@Override
					public void setAmpCursor(float newAmp) { }

					@Override
					public void initializeCursors() {
						filterDisplayDoc.initializeCursors();
						spectraDisplayDoc.initializeCursors();
					}

					@Override
					public void playDoc(int nLoops) { }

					@Override
					public void runDoc() { }

					@Override
					public void stopDocInput() { }

					@Override
					public void stopDocOutput() { }

					@Override
					public boolean isDocActive() { return false; }

					@Override
					public boolean isDocActive(ITimeMediumDocument doc) { return false; }

					@Override
					public boolean makeDocActive() { return false; }

					@Override
					public boolean makeDocActive(ITimeMediumDocument doc) { return false; }

					@Override
					public void clear() { }

					@Override
					public int sampleRate() { return 0; }

					@Override
					public void sampleRate(int rate) { }

					@Override
					public int numberOfSamples() { return 0; }

					@Override
					public void numberOfSamples(int n) { }

					@Override
					public TimeMedium medium() { return null; }

					@Override
					public void load(String name) { }

					@Override
					public void save(String name) { }

					@Override
					public String name() { return null; }

					@Override
					public void rename(String name) { }

					@Override
					public void changed(DocumentChange changeType) {
						filterDisplayDoc.changed(DocumentChange.CURSORS);
						spectraDisplayDoc.changed(DocumentChange.CURSORS);
					}

					@Override
					public void update(DocumentChange changeType) { }

					@Override
					public void addReference(IChangeableDocument ref, DocumentChange changeType) {
						filterDisplayDoc.addReference(ref, changeType);
						spectraDisplayDoc.addReference(ref, changeType);
					}

					@Override
					public void removeReference(IChangeableDocument ref, DocumentChange changeType) {
						filterDisplayDoc.removeReference(ref, changeType);
						spectraDisplayDoc.removeReference(ref, changeType);
					}

					@Override
					public float[] getFrequencies() { return null; }

					@Override
					public float getAmplitude(float atFrequency) { return 0; }

					@Override
					public float getAmplitude(float atFrequency, int averagedOver) { return 0; }

					@Override
					public float getLinearAmplitude(float atFrequency) { return 0; }

					@Override
					public float getLinearAmplitude(float atFrequency, int averagedOver) { return 0; }
        		};
        	}

			// Cursor counts come from filterView, which setCustomViewTrimmings sets to two
			// frequency cursors.
			@Override
			public int getNumberOfFrequencyCursors() { return filterView.getNumberOfFrequencyCursors(); }

			@Override
			public int getNumberOfAmplitudeCursors() { return filterView.getNumberOfAmplitudeCursors(); }
        });
        
        // The meter is aligned with the filter view, the middle of the three spectrum columns
        // above it.
        meterView.setAlignmentView(filterView);
        meterView.setUnits("Hz");
        meterView.setUseUnits(true);
        meterView.setTextTopMargin(3);
        meterView.setTextLeftMargin(3);
        meterView.setTextBottomMargin(3);
        meterView.setTextRightMargin(3);
        
        // Label.font is the bundled font installed by setUIDefaults. The 11- and 14-point variants
        // are used for slider ticks and the slider caption.
        Font baseFont = UIManager.getFont("Label.font");
        Font smallFont = baseFont.deriveFont(11.0f);
        Font mediumFont = baseFont.deriveFont(14.0f);
        meterView.setMeterFont(baseFont);
        
		larynxControl = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		leftPadding = new JPanel();
        rightPadding = new JPanel();
		fp = new JPanel();
		fp.setLayout(new BoxLayout(fp, BoxLayout.Y_AXIS));
		f0Label = new JLabel("fundamental (Hz)");
		f0Label.setFont(mediumFont);
		f0Label.setAlignmentX(0.5f);
		// Vertical slider from 50 to 450 Hz, starting at 125 Hz.
		f0 = new JSensSlider(JSensSlider.VERTICAL, 50, 450, 125);
		DecimalFormat hzFormatter = new DecimalFormat("### Hz");
		// Every border set on this field, including the one the look and feel installs, is
		// replaced by an empty zero-inset border, so the read-only readout shows as bare text.
		f0Display = new JFormattedTextField(hzFormatter) {
	        @Override
	        public void setBorder(Border b)
	        {
	             super.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
	        }

		};
		f0Display.setEditable(false);
		f0Display.setAlignmentX(0.5f);
	        
        lipRounding = new JCheckBox("lips rounded");
        ipaLabels = new JCheckBox("IPA cardinals");
        
        checkBoxIcon = new JSensCheckBoxRoundedSquareIcon();
       
        // Needs every component created above, and the static menuBar, to be non-null.
        setCustomViewAppearance();
        
        // Font size scales 10 points at 72 dpi to the screen's resolution. At 96 dpi this gives 10
        // * 96 / 72 = 13.33.
        int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
        float fontSize = 10 * screenRes / 72f;
        Font amplitudeLabelFont = sourceView.getFont().deriveFont(fontSize);

        // Minimum size is 275 wide by round(0.75 * 275) = 206 high.
        vqView.setMinimumSize(new Dimension(basicSize,(int)Math.round(0.75*basicSize)));
        vqView.setPreferredSize(vqView.getMinimumSize());
        
        vqView.setCaptionSize(12);
        vqView.setXAxisCaptionSpacing(4);
        vqView.setYAxisCaptionSpacing(4);
		vqView.setYAxisCaptionsLeftAligned(true);
        vqView.setLegendFormat(VQView.LegendFormat.legendSingleRowBottom);
        int topMargin = 20;
        // Captions are left-aligned (set just above), so the left inset is round(1.75 * 20) = 35.
        // With right-aligned captions it would be round(2.75 * 20) = 55.
        int leftMargin = vqView.getYAxisCaptionsLeftAligned() ? (int)Math.round(1.75 * topMargin) : (int)Math.round(2.75 * topMargin);
        vqView.setBorder(new EmptyBorder(new Insets(topMargin, leftMargin, topMargin, topMargin)));
        vqView.setEnabled(true);
        vqView.setHandleColor(new Color(32, 98, 178));
        vqView.setShowHandle(true);
        // Registers the vocal-tract view for content changes on the vowel chart. Together with
        // setTonguePositionProvider below, this lets handle moves reshape the vocal tract.
        vqView.addReference(vtView, IChangeableDocument.DocumentChange.CONTENT);
        
        vqPanel.setLayout(new BorderLayout());
        vqPanel.add(vqView, BorderLayout.CENTER);
		// Grid plan: row 0 holds source, filter and output; row 1 holds the meter across all three
		// columns; rows 2 and 3 hold the larynx controls in column 0, the vocal tract and vowel
		// chart in column 1, and the check boxes in column 2.
		GridBagConstraints c = new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		vqPanel.setMinimumSize(new Dimension(basicSize,basicSize));
		vqPanel.setPreferredSize(new Dimension(basicSize,basicSize));
        getContentPane().add(vqPanel, c);
        // Called only after the view has been added to its panel and given its size and border.
        vqView.init();
        
        c = new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        vtView.setBorder(new EmptyBorder(new Insets(20,20,20,20)));
        vtView.setMinimumSize(new Dimension(basicSize,basicSize));
        getContentPane().add(vtView, c);
        
        sourceView.setCornerSize(15);
        filterView.setCornerSize(15);
        outputView.setCornerSize(15);
        vtView.setCornerSize(15);
        
        vtView.setTonguePositionProvider(vqView);
        
        // Content changes on the vocal-tract view reach both the audio document and the filter
        // display document. Each display document then notifies its own views, and filter cursor
        // changes reach the meter.
        vtView.addReference(synthesizerDoc, DocumentChange.CONTENT);
        vtView.addReference(filterDisplayDoc, DocumentChange.CONTENT);
        spectraDisplayDoc.addReference(sourceView, DocumentChange.CONTENT);
        filterDisplayDoc.addReference(filterView, DocumentChange.CONTENT);
        spectraDisplayDoc.addReference(outputView, DocumentChange.CONTENT);
        filterView.addReference(meterView, DocumentChange.CURSORS);
		
        // Insets differ by column: source uses 30 left and 12 right, filter round(1.05 * 20) = 21
        // on both sides, and output 12 left and 30 right. This keeps the three plot areas evenly
        // spaced across the window.
        sourceView.setBorder(new TitledBorder(
        		new EmptyBorder(new Insets(topMargin, (int)Math.round(1.5*topMargin), topMargin, (int)Math.round(0.6*topMargin))),
        		"source"));
        setCustomViewTrimmings(sourceView, basicSize, amplitudeLabelFont);
        
        c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        getContentPane().add(sourceView, c);
        
        filterView.setBorder(new TitledBorder(
        		new EmptyBorder(new Insets(topMargin, (int)Math.round(1.05*topMargin), topMargin, (int)Math.round(1.05*topMargin))),
        		"filter"));
        setCustomViewTrimmings(filterView, basicSize, amplitudeLabelFont);
        filterView.setYAxisCaption("Gain (dB)");
        filterView.setDrawCursorExtensions(true);
        
        c = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        getContentPane().add(filterView, c);
        
        outputView.setBorder(new TitledBorder(
        		new EmptyBorder(new Insets(topMargin, (int)Math.round(0.6*topMargin), topMargin, (int)Math.round(1.5*topMargin))),
        		"output"));
        setCustomViewTrimmings(outputView, basicSize, amplitudeLabelFont);
        
        c = new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        getContentPane().add(outputView, c);
        
        // The meter is 274 by 27 pixels. Its row has weighty 0.2, so it takes less spare height
        // than the view rows.
        meterView.setMinimumSize(new Dimension(basicSize - 1, 27));
        meterView.setPreferredSize(new Dimension(basicSize - 1, 27));
        meterView.setSize(new Dimension(basicSize - 1, 27));

        c = new GridBagConstraints(0, 1, 3, 1, 1.0, 0.2, GridBagConstraints.NORTH , GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        getContentPane().add(meterView, c);
        
        // Playback follows the mouse on the vowel chart: press and each drag call runOutputDoc,
        // which starts output only if it is not already running, and release stops it. Plain
        // clicks do nothing.
        VQEventListener playController = new VQEventListener(){

			@Override
			public void clicked(VQEvent e) { }

			@Override
			public void pressed(VQEvent e) {
				runOutputDoc();
			}

			@Override
			public void dragged(VQEvent e) {
				runOutputDoc();
			}

			@Override
			public void released(VQEvent e) {
				stopOutputDoc();
			}};
        
        vqView.addVQEventListener(playController);

		c = new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0);
		getContentPane().add(lipRounding, c);
		lipRounding.setIcon(checkBoxIcon);
		
        ItemListener lipRoundingListener = new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean rounded;
				// Only SELECTED and DESELECTED change the rounding. Any other state change returns
				// without touching the view.
				switch (e.getStateChange()) {
					case ItemEvent.SELECTED: rounded = true; break;
					case ItemEvent.DESELECTED: rounded = false; break;
					default:
						return;
				}
				vtView.setVowelRounding(rounded);
				vtView.changed(DocumentChange.CONTENT);
			}};
		lipRounding.addItemListener(lipRoundingListener);
		
        ipaLabels.setIcon(checkBoxIcon);
        // The action command is the box's label text, "IPA cardinals".
        ipaLabels.setActionCommand(ipaLabels.getText());
        
        ActionListener ipaLabelsListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
              // offset moves each unrounded symbol 0.05 left and each rounded one 0.05 right of
              // the shared backness. For example, at height 1 the front pair sits at -0.05 and
              // 0.05.
              double offset = 0.05;
              Color unrnd = new Color(36, 78, 138);
              Color rnd = new Color(145, 49, 49);
              
              if (((JCheckBox) ae.getSource()).isSelected()) {

                  // cardinal vowels by (height, backness); each unrounded/rounded pair sits either side of its position
                  vqView.addIPA("i", 1, 0-offset, unrnd);
                  vqView.addIPA("y", 1, 0+offset, rnd);
                  vqView.addIPA("ɯ", 1, 1-offset, unrnd);
                  vqView.addIPA("u", 1, 1+offset, rnd);
                  
                  vqView.addIPA("e", 2/3.0, 1/6.0-offset, unrnd);
                  vqView.addIPA("ø", 2/3.0, 1/6.0+offset, rnd);
                  vqView.addIPA("ɤ", 2/3.0, 1-offset, unrnd);
                  vqView.addIPA("o", 2/3.0, 1+offset, rnd);
                  
                  vqView.addIPA("ɛ", 1/3.0, 1/3.0-offset, unrnd);
                  vqView.addIPA("œ", 1/3.0, 1/3.0+offset, rnd);
                  vqView.addIPA("ʌ", 1/3.0, 1-offset, unrnd);
                  vqView.addIPA("ɔ", 1/3.0, 1+offset, rnd);
                  
                  vqView.addIPA("a", 0, 0.5f-offset, unrnd);
                  vqView.addIPA("ɶ", 0, 0.5f+offset, rnd);
                  // Back vowels use backness 1 on every row. Front backness moves inward with
                  // openness: 0, 1/6, 1/3 and then 0.5 for the open row at height 0.
                  vqView.addIPA("ɑ", 0, 1-offset, unrnd);
                  vqView.addIPA("ɒ", 0, 1+offset, rnd);
                  
                  vqView.addLegend("unrounded", unrnd);
                  vqView.addLegend("rounded", rnd);
              }
              
              else {
            	  // Unticking removes all symbols and legend entries. Each tick adds all sixteen
            	  // again, so ticking and unticking in turn never stacks duplicates.
            	  vqView.clearIPA();
            	  vqView.clearLegend();
              }
				
			  // Both branches end with a content change so the chart redraws right away.
			  vqView.changed(DocumentChange.CONTENT);
			}};
		ipaLabels.addActionListener(ipaLabelsListener);
		
		lipRounding.setAlignmentX(Component.LEFT_ALIGNMENT);
		ipaLabels.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		c = new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 10, 0, 0), 0, 0);
		getContentPane().add(ipaLabels, c);
		
		// The slider is 90x400 with a 20-wide track and 12x12 pointer. Major ticks every 50 Hz
		// from 50 to 450 give nine ticks, labelled with the small font.
		setCustomSliderSizing(f0, basicSize - 185, 400, 20, 1, 20, 12, 12, 1, 50, 5, smallFont);
		f0Display.setColumns(5);
		f0Display.setHorizontalAlignment(JTextField.CENTER);
		// Seeds the readout with the initial slider value, 125 Hz. The change listener keeps it
		// updated after that.
		f0Display.setText(Integer.toString(f0.getValue())  + " Hz");
		// Width is capped at 68 so the BoxLayout column does not stretch the field across the
		// panel.
		f0Display.setMaximumSize(new Dimension(68, f0Display.getMinimumSize().height));
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		// Labels are placed at every other major tick: 50, 150, 250, 350 and 450 Hz.
		labelTable.put(f0.getMinimum(), new JLabel("50"));
		labelTable.put(150, new JLabel("150"));
		labelTable.put(250, new JLabel("250"));
		labelTable.put(350, new JLabel("350"));
		labelTable.put(f0.getMaximum(), new JLabel("450"));
		f0.setLabelTable(labelTable);
		f0.setPaintLabels(true);
		
		ChangeListener fundamentalListener = new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				// The fundamental goes to the audio and spectra display documents only. The filter
				// display keeps its fixed impulse fundamental, so the filter plot stays still
				// while the slider moves.
				int fundamental = ((JSensSlider)e.getSource()).getValue();
				synthesizerDoc.fundamental(fundamental);
				synthesizerDoc.changed(DocumentChange.CONTENT);
				
				spectraDisplayDoc.fundamental(fundamental);
				spectraDisplayDoc.changed(DocumentChange.CONTENT);
				
				f0Display.setText(Integer.toString(fundamental)  + " Hz");

				// While the thumb is being dragged the source plays, and the final event with
				// adjusting false stops it. runSourceDoc does nothing if output is already playing
				// or muting is on.
				if (((JSensSlider)e.getSource()).getModel().getValueIsAdjusting()) {
					runSourceDoc();
				}
				else {
					stopSourceDoc();
				}
			}
			
		};
		f0.addChangeListener(fundamentalListener);

		fp.add(f0Label);
		fp.add(Box.createVerticalStrut(5));
		fp.add(f0);
		fp.add(Box.createVerticalStrut(5));
		fp.add(f0Display);
		
		// Replaces the FlowLayout given at construction. The side padding panels get weight 0.5
		// each and fp gets 1.0, which centres the slider column.
		larynxControl.setLayout(new GridBagLayout());
		
		c = new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);     
        larynxControl.add(leftPadding, c);

		c = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 18, 0), 0, 0);
		larynxControl.add(fp, c);

		c = new GridBagConstraints(2, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);        
		larynxControl.add(rightPadding, c);

		// Spans rows 2 and 3 of column 0, beside the vocal-tract view and vowel chart.
		c = new GridBagConstraints(0, 2, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 30, 20, 10), 0, 0);
		getContentPane().add(larynxControl, c);
		
		// One last content change so the vowel chart and its listeners draw the initial state.
		vqView.changed(DocumentChange.CONTENT);
		
	}
	
	/**
	 * Shared trimmings for the three spectrum views: flag-style amplitude labels at the top,
	 * 12-point captions, a fixed square size and two frequency cursors each. The basicSize
	 * parameter shadows the static field of the same name.
	 */
	private void setCustomViewTrimmings(FreqDomainView fdv, int basicSize, Font amplitudeLabelFont)
	{
		fdv.setShowAmplitudeLabel(true);
        fdv.setAmplitudeLabelPosition(FreqDomainView.amplitudeLabelPositionAtTop);
        fdv.setAmplitudeLabelStagger2nd(false);
        fdv.setAmplitudeLabelSide(FreqDomainView.amplitudeLabelSideFlag);
        fdv.setAmplitudeLabelFlip(true);
        fdv.setAmplitudeLabelFont(amplitudeLabelFont);
        fdv.setAmplitudeLabelSpacing(4);
        fdv.setXAxisCaptionSpacing(4);
        fdv.setYAxisCaptionSpacing(4);
        fdv.setCaptionSize(12);
        fdv.setMinimumSize(new Dimension(basicSize, basicSize));
        fdv.setPreferredSize(new Dimension(basicSize,basicSize));
        fdv.setSize(new Dimension(basicSize, basicSize));
        fdv.setNumberOfFrequencyCursors(2);
	}
	
	/**
	 * Applies sizing and tick settings to a slider. The bottom border equals the track edge width,
	 * so with edge width 1 it adds one pixel.
	 */
	private static void setCustomSliderSizing(
		JSensSlider s,
		int preferredWidth,
		int preferredHeight,
		int trackWidth,
		int trackEdgeWidth,
		int trackEdgeCornerRadius,
		int pointerHeight,
		int pointerWidth,
		int pointerEdgeWidth,
		int majorTickSpacing,
		int majorTickLength,
		Font tickFont)
	{
        s.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
		s.setTrackWidth(trackWidth);
		s.setTrackEdgeWidth(trackEdgeWidth);
		s.setTrackEdgeCornerRadius(trackEdgeCornerRadius);
		s.setPointerHeight(pointerHeight);
		s.setPointerWidth(pointerWidth);
		s.setPointerEdgeWidth(pointerEdgeWidth);
		s.setMajorTickSpacing(majorTickSpacing);
		s.setMajorTickLength(majorTickLength);
		s.setTickFont(tickFont);
		s.setPaintTicks(true);
		s.setBorder(new EmptyBorder(0, 0, trackEdgeWidth, 0));
	}
	
   /**
    * Applies the default palette to every view and control and to the menu bar. The menu bar is
    * inverted, using the background colour for text and the light foreground as fill. The
    * constructor calls it, and so does setHighContrast when switching back. Every field it
    * touches, including the static menuBar, must already be set.
    */
   public void setCustomViewAppearance()
   {
	   Color fieldColor = new Color(127,127,127);
	   Color edgeColor = new Color(224,224,224);
	   Color cursor1Color = new Color(32, 98, 178);
	   Color cursor2Color = new Color(186, 63, 63);
	   Color amplitudeLabel1Color = new Color(36, 78, 138);
	   Color amplitudeLabel2Color = new Color(145, 49, 49);
       
	   vqPanel.setBackground(defaultBackground);
	   vqPanel.setForeground(defaultForeground);
	   vqView.setBackground(defaultBackground);
	   vqView.setForeground(defaultForeground);
	   vqView.setInteriorColor(fieldColor);
	   vqView.setEdgeColor(edgeColor);
	   vqView.setDividerColor(edgeColor);
	   vqView.setCaptionColor(defaultForeground);
		
		vtView.setBackground(defaultBackground);
		vtView.setForeground(defaultForeground);
		vtView.setFieldColor(fieldColor);
		vtView.setEdgeColor(edgeColor);
		vtView.setColor(VT.VTArticulatorGroup.vtgNasalAirway, new Color(183, 134, 134));
		vtView.setColor(VT.VTArticulatorGroup.vtgBone, new Color(200, 200, 200));
		vtView.setColor(VT.VTArticulatorGroup.vtgOtherTissues, new Color(186, 63, 63));
		
		setCustomFreqDomainViewAppearance(sourceView,
				defaultForeground, defaultBackground, fieldColor, edgeColor,
				cursor1Color, cursor2Color, amplitudeLabel1Color, amplitudeLabel2Color,
				FreqDomainView.defaultCaptionColor);
		setCustomFreqDomainViewAppearance(filterView,
				defaultForeground, defaultBackground, fieldColor, edgeColor,
				cursor1Color, cursor2Color, amplitudeLabel1Color, amplitudeLabel2Color,
				FreqDomainView.defaultCaptionColor);
		setCustomFreqDomainViewAppearance(outputView,
				defaultForeground, defaultBackground, fieldColor, edgeColor,
				cursor1Color, cursor2Color, amplitudeLabel1Color, amplitudeLabel2Color,
				FreqDomainView.defaultCaptionColor);
		
		meterView.setMeter1Color(cursor1Color);
		meterView.setMeter2Color(cursor2Color);
		meterView.setForeground(defaultForeground);
		meterView.setBackground(defaultBackground);
		
		larynxControl.setForeground(defaultForeground);
		larynxControl.setBackground(defaultBackground);
		leftPadding.setForeground(defaultForeground);
		leftPadding.setBackground(defaultBackground);
		rightPadding.setForeground(defaultForeground);
		rightPadding.setBackground(defaultBackground);
		fp.setForeground(defaultForeground);
		fp.setBackground(defaultBackground);
		f0Label.setForeground(defaultForeground);
		f0Label.setBackground(defaultBackground);

		Color track = defaultBackground;
		Color trackEdge = defaultEdge;
		Color pointer = cursor1Color;
		Color pointerEdge = defaultForeground;
		Color majorTick = defaultForeground;

		setCustomSliderAppearance(f0, defaultForeground, defaultBackground,
				track, trackEdge, pointer, pointerEdge, majorTick);
		
		f0Display.setForeground(defaultForeground);
		f0Display.setBackground(defaultBackground);
		
		// Recolours the one icon shared by both check boxes. The check colour matches the slider
		// pointer and the first cursor colour.
		checkBoxIcon.setCheckColor(pointer);
		checkBoxIcon.setEdgeColor(JSensCheckBoxBulletIcon.defaultBulletEdgeColor);
		checkBoxIcon.setCheckEdgeColor(JSensCheckBoxBulletIcon.defaultBulletEdgeColor);

		lipRounding.setForeground(defaultForeground);
		lipRounding.setBackground(defaultBackground);
		ipaLabels.setForeground(defaultForeground);
		ipaLabels.setBackground(defaultBackground);
		
		menuBar.setForeground(defaultBackground);
		menuBar.setBackground(defaultForeground);
		
		// Each component on the menu bar is recoloured. Checkbox menu items also get their icon
		// edge set to the background colour so it shows against the inverted fill.
		for (Component c : menuBar.getComponents())
		{
			c.setForeground(defaultBackground);
			c.setBackground(defaultForeground);
			if (c instanceof JSensCheckBoxMenuItem) {
				JSensCheckBoxMenuItem ckbx = (JSensCheckBoxMenuItem) c;
				((JSensCheckBoxRoundedSquareIcon)ckbx.getCheckIcon()).setEdgeColor(defaultBackground);
			}
		}
	}
	/**
	 * Sets all colours of one spectrum view. The title colour changes only when the border is a
	 * TitledBorder, which is true of all three views built in the constructor.
	 */
	private void setCustomFreqDomainViewAppearance(
			FreqDomainView fdv,
			Color fg,
			Color bg,
			Color fld,
			Color edge,
			Color c1,
			Color c2,
			Color al1,
			Color al2,
			Color caption)
	{
		fdv.setForeground(fg);
		fdv.setBackground(bg);
		fdv.setFieldColor(fld);
		fdv.setEdgeColor(edge);
		fdv.setCursor1Color(c1);
		fdv.setCursor2Color(c2);
		fdv.setAmplitudeLabelColor1(al1);
		fdv.setAmplitudeLabelColor2(al2);
		fdv.setCaptionColor(caption);
		
		if (fdv.getBorder() instanceof TitledBorder)
		{
			TitledBorder b = (TitledBorder) fdv.getBorder();
			b.setTitleColor(fg);
		}
	}
	/**
	 * Sets the colours of one slider: foreground and background, track, track edge, pointer and
	 * its edge, and major ticks.
	 */
	private static void setCustomSliderAppearance(
		JSensSlider s,
		Color fg,
		Color bg,
		Color track,
		Color trackEdge,
		Color pointer,
		Color pointerEdge,
		Color majorTick)
	{
		s.setForeground(fg);
		s.setBackground(bg);
		s.setTrackColor(track);
		s.setTrackEdgeColor(trackEdge);
		s.setPointerColor(pointer);
		s.setPointerEdgeColor(pointerEdge);
		s.setMajorTickColor(majorTick);
		s.setMajorTickColor(trackEdge);
	}


	private JRadioButton createIPARadioButton(String text)
	{
		return createIPARadioButton(text, getFont());
	}
	
	private JCheckBox createIPACheckBox(String text)
	{
		return createIPACheckBox(text, getFont());
	}
	
	private JRadioButton createIPARadioButton(String text, Font font)
	{
		JRadioButton ipaBtn = new JRadioButton(text);
		ipaBtn.setFont(font);
		ipaBtn.setActionCommand(text);
		return ipaBtn;
	}
	
	private JCheckBox createIPACheckBox(String text, Font font)
	{
		JCheckBox ipaCheckBox = new JCheckBox(text);
		ipaCheckBox.setFont(font);
		ipaCheckBox.setActionCommand(text);
		return ipaCheckBox;
	}
	
	private JRadioButton createIPARadioButton(String text, int size)
	{
		JRadioButton ipaBtn = new JRadioButton(text);
		ipaBtn.setActionCommand(text);
		return ipaBtn;
	}
	
	private JCheckBox createIPACheckBox(String text, int size)
	{
		JCheckBox ipaCheckBox = new JCheckBox(text);
		ipaCheckBox.setActionCommand(text);
		return ipaCheckBox;
	}

	@Override
	public boolean getHighContrast()
	{
		// Reads the shared static flag, so every instance would report the same value.
		return useHighContrastColors;
	}
	@Override
	public void setHighContrast(boolean useHighContrast)
	{
		useHighContrastColors = useHighContrast;
		if (useHighContrast)
		{
			getContentPane().setBackground(hiContrastBackground);
			getContentPane().setForeground(hiContrastForeground);
			vqPanel.setBackground(hiContrastBackground);
			vqPanel.setForeground(hiContrastForeground);
			vqView.setBackground(hiContrastBackground);
			vqView.setForeground(hiContrastForeground);
			vqView.setInteriorColor(hiContrastBackground);
			vqView.setEdgeColor(hiContrastForeground);
			vqView.setDividerColor(hiContrastForeground);
			vqView.setCaptionColor(hiContrastForeground);
			
			vtView.setBackground(hiContrastBackground);
			vtView.setForeground(hiContrastForeground);
			vtView.setFieldColor(hiContrastBackground);
			vtView.setEdgeColor(hiContrastForeground);
			vtView.setColor(VT.VTArticulatorGroup.vtgNasalAirway, Color.PINK);
			vtView.setColor(VT.VTArticulatorGroup.vtgBone, Color.LIGHT_GRAY);
			vtView.setColor(VT.VTArticulatorGroup.vtgOtherTissues, Color.RED);
			
			setCustomFreqDomainViewAppearance(sourceView,
					hiContrastForeground, hiContrastBackground, hiContrastBackground, hiContrastForeground,
					Color.BLUE, Color.RED, Color.BLUE, Color.RED,
					hiContrastForeground);
			setCustomFreqDomainViewAppearance(filterView,
					hiContrastForeground, hiContrastBackground, hiContrastBackground, hiContrastForeground,
					Color.BLUE, Color.RED, Color.BLUE, Color.RED,
					hiContrastForeground);
			setCustomFreqDomainViewAppearance(outputView,
					hiContrastForeground, hiContrastBackground, hiContrastBackground, hiContrastForeground,
					Color.BLUE, Color.RED, Color.BLUE, Color.RED,
					hiContrastForeground);
			
			meterView.setMeter1Color(Color.BLUE);
			meterView.setMeter2Color(Color.RED);
			meterView.setForeground(hiContrastForeground);
			meterView.setBackground(hiContrastBackground);
			
			larynxControl.setForeground(hiContrastForeground);
			larynxControl.setBackground(hiContrastBackground);
			leftPadding.setForeground(hiContrastForeground);
			leftPadding.setBackground(hiContrastBackground);
			rightPadding.setForeground(hiContrastForeground);
			rightPadding.setBackground(hiContrastBackground);
			fp.setForeground(hiContrastForeground);
			fp.setBackground(hiContrastBackground);
			f0Label.setForeground(hiContrastForeground);
			f0Label.setBackground(hiContrastBackground);

			setCustomSliderAppearance(f0, hiContrastForeground, hiContrastBackground,
					hiContrastBackground, hiContrastForeground, Color.BLUE,
					hiContrastForeground, hiContrastForeground);
			
			f0Display.setForeground(hiContrastForeground);
			f0Display.setBackground(hiContrastBackground);
			
			lipRounding.setForeground(hiContrastForeground);
			lipRounding.setBackground(hiContrastBackground);
			
			checkBoxIcon.setEdgeColor(hiContrastForeground);
			checkBoxIcon.setCheckEdgeColor(hiContrastForeground);
			
			ipaLabels.setForeground(hiContrastForeground);
			ipaLabels.setBackground(hiContrastBackground);
			
			menuBar.setForeground(hiContrastBackground);
			menuBar.setBackground(hiContrastForeground);
			
			// Same inversion as the default palette: the menu bar uses white text on black, and
			// checkbox icon edges take the background colour.
			for (Component c : menuBar.getComponents())
			{
				c.setForeground(hiContrastBackground);
				c.setBackground(hiContrastForeground);
				if (c instanceof JSensCheckBoxMenuItem) {
					JSensCheckBoxMenuItem ckbx = (JSensCheckBoxMenuItem) c;
					((JSensCheckBoxRoundedSquareIcon)ckbx.getCheckIcon()).setEdgeColor(hiContrastBackground);
				}
			}
			
		}
		else
		{
			getContentPane().setBackground(defaultBackground);
			getContentPane().setForeground(defaultForeground);
			setCustomViewAppearance();
		}
		repaint();
	}
	
	/**
	 * Starts output playback for the vowel chart. Any running source playback from the slider is
	 * stopped first, and the output document is started only if idle, so repeated drag events do
	 * not restart it.
	 */
	private void runOutputDoc()
	{
		if (!muting)
		{
			if (synthesizerSourceDoc.isDocActive()) { synthesizerSourceDoc.stopDocOutput(); }
            if (!synthesizerOutputDoc.isDocActive()) { synthesizerOutputDoc.runDoc(); }
		}
	}
	
	/**
	 * Stops the output only if it is active, so calling it when nothing plays does nothing.
	 */
	private void stopOutputDoc()
	{
		if (synthesizerOutputDoc.isDocActive()) { synthesizerOutputDoc.stopDocOutput(); }
	}
	
	/**
	 * Source playback starts only when neither the output nor the source is already active. Sound
	 * started from the vowel chart therefore takes precedence over the slider.
	 */
	private void runSourceDoc()
	{
		if (!muting) {
            if (!synthesizerOutputDoc.isDocActive() && !synthesizerSourceDoc.isDocActive()) {
                synthesizerSourceDoc.runDoc();
            }
		}
	}
	
	private void stopSourceDoc()
	{
		if (synthesizerSourceDoc.isDocActive()) { synthesizerSourceDoc.stopDocOutput(); }
	}
	
	/**
	 * Runs all setup on the event dispatch thread. The menu bar is built before the frame because
	 * the constructor recolours it. The mute listener is added after the frame exists because it
	 * reads frame. The initial vowel position is queued with invokeLater so it runs after the
	 * frame is shown.
	 */
	public static void main(String[] args)
	{
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try
				{
					buildMenuBar();
					frame = new BelneVex_2();
					frame.setJMenuBar(menuBar);
					frame.setIconImages(imageList);
					frame.setTitle("Vowel Demonstrator 3.2 - Example Audio");
					frame.setVisible(true);
					
					mute.addItemListener(new ItemListener(){

						@Override
						public void itemStateChanged(ItemEvent ie) {
							// Turning mute on also stops any source or output playback in
							// progress. Turning it off starts nothing; sound resumes on the next
							// press, drag or slider move.
							muting = ((JCheckBoxMenuItem)ie.getSource()).getState();
							if (muting) {
								if (frame.synthesizerSourceDoc != null && frame.synthesizerSourceDoc.isDocActive()) {
									frame.synthesizerSourceDoc.stopDocOutput();
								}
								if (frame.synthesizerOutputDoc != null && frame.synthesizerOutputDoc.isDocActive()) {
									frame.synthesizerOutputDoc.stopDocOutput();
								}
							}
						}});
					
	                SwingUtilities.invokeLater(new Runnable(){

						@Override
						public void run() {
			                // Places the handle at backness 0.625 and height 0.5, then raises a
			                // content change so the vocal tract and documents follow.
			                frame.vqView.setVowelBackness(0.625);
			                frame.vqView.setVowelHeight(0.5);
			                frame.vqView.changed(DocumentChange.CONTENT);
						}});

				}
				catch (IllegalArgumentException iae)
				{
					// The message is lower-cased before matching, so an audio-line failure
					// reported as an IllegalArgumentException gets the same no-audio message as
					// LineUnavailableException. Other arguments get the generic error dialog.
					if (iae.getMessage().toLowerCase().contains("No line matching interface SourceDataLine".toLowerCase()))
					{
						JOptionPane.showMessageDialog(null,
								"No audio device available.\nPlease make sure that headphones or speakers\nare connected to your computer.",
								"Startup error",
								JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
					else
					{
						preFrameExceptionDialog(iae);
						System.exit(0);
					}
				}
				catch (LineUnavailableException lue)
				{
					JOptionPane.showMessageDialog(null,
							"No audio device available.\nPlease make sure that headphones or speakers\nare connected to your computer.",
							"Startup error",
							JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
				catch (Exception e) {
					preFrameExceptionDialog(e);
					System.exit(0);
				}
			}
		});
	}
	
	/**
	 * Shows a parentless error dialog with the exception's cause, or "unknown" when there is none,
	 * plus its message. This is used before or without a frame.
	 */
	static void preFrameExceptionDialog(Exception e)
	{
		String cause = e.getCause() == null ? "unknown" : e.getCause().toString();
		JOptionPane.showMessageDialog(null,
			"Error cause: " + cause + " message: " + e.getMessage(),
			"Startup error",
			JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Rewrites the look-and-feel defaults. Every colour key containing "background" becomes the
	 * default background, or black in high contrast. Foreground and titled-border colour keys
	 * become defaultEdge in both modes. It then loads the bundled Voces font and installs it for
	 * the listed component types. It runs at class load and again from useHighContrast.
	 */
	protected static void setUIDefaults()
	{
		UIDefaults defaults = UIManager.getDefaults();
		Enumeration<Object> e = defaults.keys();
		while (e.hasMoreElements())
		{
			Object k = e.nextElement();
			
			// Background keys are tested first. A key naming both background and foreground is
			// treated as a background.
			if (k.toString().contains("background") || k.toString().contains("Background"))
			{
				// Only keys whose current value is a Color are replaced. Keys holding other kinds
				// of value are left alone.
				if (defaults.getColor(k) instanceof Color)
				{
					if (useHighContrastColors)
						defaults.put(k, Color.BLACK);
					else
						defaults.put(k, defaultBackground);
				}
			}
			else if ((k.toString().contains("foreground")
					|| k.toString().contains("Foreground")
					|| k.toString().contains("TitledBorder.titleColor"))
						&& defaults.getColor(k) instanceof Color)
				defaults.put(k, defaultEdge);
		}
		
		// Every font key used by the UI is overridden individually.
		FontUIResource fontResource = null;
		FontUIResource fontSmallResource = null;
		
		try {
			InputStream is = BelneVex_2.class.getResourceAsStream("/Voces-Regular.ttf");
			Font voces = Font.createFont(Font.TRUETYPE_FONT, is);
			// Size is round(10 * dpi / 72). At 96 dpi that is round(13.33) = 13. Both sizes use
			// the same formula, so menus and other text currently match.
			int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
			float fontSize = Math.round(10 * screenRes / 72.0);
			float fontSmallSize = Math.round(10 * screenRes / 72.0);
			Font vocesInUse = voces.deriveFont(Font.PLAIN, fontSize);
			Font vocesSmall = voces.deriveFont(Font.PLAIN, fontSmallSize);
			is.close();
			fontResource = new FontUIResource(vocesInUse);
			fontSmallResource = new FontUIResource(vocesSmall);
		} catch (FontFormatException ffe) {
			ffe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		UIManager.put("Button.font", fontResource);
		UIManager.put("ToggleButton.font", fontResource);
		UIManager.put("RadioButton.font", fontResource);
		UIManager.put("CheckBox.font", fontResource);
		UIManager.put("Label.font", fontResource);
		UIManager.put("TitledBorder.font", fontResource);
		UIManager.put("RadioButtonMenuItem.font", fontResource);
		// Menu-related keys get the separate small font resource. The other listed keys get the
		// main one.
		UIManager.put("MenuBar.font", fontSmallResource);
		UIManager.put("PopupMenu.font", fontSmallResource);
		UIManager.put("MenuItem.font", fontSmallResource);
		UIManager.put("CheckBoxMenuItem.font", fontSmallResource);
		UIManager.put("TextPane.font", fontResource);
		
		// Checkbox menu items draw no border and use the rounded-square check icon by default.
		UIManager.put("CheckBoxMenuItem.borderPainted", false);
		UIManager.put("CheckBoxMenuItem.checkIcon", new JSensCheckBoxRoundedSquareIcon());
	}
	
	/**
	 * Builds the static menu bar: mute and high-contrast check items at the left, a 385-pixel
	 * strut, then about and help items at the right. The mute item is kept in a static field so
	 * main can attach its listener once the frame exists.
	 */
	protected static void buildMenuBar()
	{
		menuBar = new JMenuBar();
		JMenuItem aboutItem = new JMenuItem("about");
		JMenuItem helpItem = new JMenuItem("help");
		Color pointer = new Color(32, 98, 178);
		
		mute = new JSensCheckBoxMenuItem("mute");
		JSensCheckBoxMenuItem highContrast = new JSensCheckBoxMenuItem("high-contrast");

		JSensCheckBoxRoundedSquareIcon muteCheckBoxIcon = (JSensCheckBoxRoundedSquareIcon) mute.getCheckIcon();
		JSensCheckBoxRoundedSquareIcon highContrastCheckBoxIcon = (JSensCheckBoxRoundedSquareIcon) highContrast.getCheckIcon();
		// Both check icons take the pointer blue for the mark and the default background for their
		// edges, matching the inverted menu bar.
		muteCheckBoxIcon.setCheckColor(pointer);
		highContrastCheckBoxIcon.setCheckColor(pointer);
		
		muteCheckBoxIcon.setEdgeColor(BelneVex_2.defaultBackground);
		highContrastCheckBoxIcon.setEdgeColor(BelneVex_2.defaultBackground);
		muteCheckBoxIcon.setCheckEdgeColor(BelneVex_2.defaultBackground);
		highContrastCheckBoxIcon.setCheckEdgeColor(BelneVex_2.defaultBackground);
		
		highContrast.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent ie) {
				// The new state goes into the shared static flag before useHighContrast reads it.
				useHighContrastColors = ((JCheckBoxMenuItem)ie.getSource()).getState();
				useHighContrast();
			}});

		aboutItem.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				about.setVisible(true);
			}});
		
		helpItem.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				help.setVisible(true);
			}});
		
		menuBar.setBorderPainted(false);
		aboutItem.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		helpItem.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		menuBar.add(mute);
		menuBar.add(highContrast);
		menuBar.add(Box.createHorizontalStrut(385));
		menuBar.add(aboutItem);
		menuBar.add(helpItem);
	}
	
	/**
	 * Rewrites the UI defaults for the current flag, then recolours the existing window if there
	 * is one. The null check allows a call before main has built the frame.
	 */
	protected static void useHighContrast()
	{
		setUIDefaults();
		if (frame != null) frame.setHighContrast(useHighContrastColors);
	}
	
	/**
	 * Builds the about dialog during static initialization. frame is still null at that point, so
	 * the dialog has no owner. It holds a scrolling column of labels, two of which open a web page
	 * when clicked.
	 */
	protected static void buildAboutDialog()
	{
		about = new JDialog(frame, "about");
		JPanel textPane = new JPanel();
		JScrollPane scrollPane = new JScrollPane(textPane);
		
		final String p = "www.audio-maker.example/products/vowel-demonstrator";
		JLabel productLabel = new JLabel("<html><font color='#2062b2'>" + p + "</font></html>");
		productLabel.addMouseListener(activeLinkMouseListener("http://" + p));
		
		final String i = "www.audio-maker.example/products/vowel-demonstrator/#documentation";
		JLabel documentationLabel = new JLabel("<html><font color='#2062b2'>" + i + "</font></html>");
		documentationLabel.addMouseListener(activeLinkMouseListener("http://" + i));
		
		about.setIconImages(imageList);
		about.setTitle("About Vowel Demonstrator 3.2 - Example Audio");

		// Kept above other windows and hidden rather than disposed on close, so the menu can
		// reopen the same instance.
		about.setAlwaysOnTop(true);
		about.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		about.getContentPane().setLayout(new GridBagLayout());
		about.setSize(new Dimension(450, 540));
		
		scrollPane.setBorder(new EmptyBorder(20, 20, 20, 20));
		textPane.setLayout(new BoxLayout(textPane, BoxLayout.Y_AXIS));
		textPane.add(new JLabel("<html><strong>Vowel Demonstrator 3.2</strong></html>"));
		textPane.add(new JLabel("<html>Copyright &copy; 2014-2015, 2022 Example Audio Inc.</html>"));
		textPane.add(new JLabel("<html><br></html>"));
		textPane.add(productLabel);
		textPane.add(new JLabel("<html><br></html>"));
		textPane.add(new JLabel("<html>Additional information</html>"));
		textPane.add(documentationLabel);
		textPane.add(new JLabel("<html><br></html>"));
		textPane.add(new JLabel("<html><strong>Credits</strong></html>"));
		textPane.add(new JLabel("<html>Software design &amp; implementation: Developer One</html>"));
		textPane.add(new JLabel("<html>Visual design: Designer One</html>"));
		textPane.add(new JLabel("<html>Worksheets: Author One</html>"));
		textPane.add(new JLabel("<html>Testing &amp; review:<br>&nbsp;&nbsp;&nbsp;Tester One, Author One, Tester Two</html>"));
		textPane.add(new JLabel("<html><br></html>"));
		textPane.add(new JLabel("<html><strong>Voces font</strong></html>"));
		textPane.add(new JLabel("<html>Copyright &copy; 2012 Font Designer A (www.font-designer-a.example),<br>"
				                         +"Copyright &copy; 2012 Font Designer B (www.font-designer-b.example),<br>"
				                         +"&nbsp;&nbsp;&nbsp;with reserved font names &quot;Voces&quot;, &quot;Voceso Pro&quot;, &quot;Voces UGR&quot;.<br>"
				                         +"&nbsp;&nbsp;&nbsp;This font software is licensed under the SIL Open Font License,<br>"
				                         +"&nbsp;&nbsp;&nbsp;Version 1.1.</html>"));

		// A single grid cell with both weights at 1 and BOTH fill lets the scroll pane fill the
		// dialog.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1D, 1D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		about.getContentPane().add(scrollPane, constraints);
	}
	
    /**
     * Returns a listener that opens the given address in the desktop browser when the label is
     * clicked. Browser and URI errors are printed and otherwise ignored, and the other mouse
     * events are no-ops.
     */
    private static MouseListener activeLinkMouseListener(final String link) {

        MouseListener listener = new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent event) {
                try {
                    Desktop.getDesktop().browse(new URI(link));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void mouseReleased(MouseEvent event) { }

            @Override
            public void mousePressed(MouseEvent event) { }

            @Override
            public void mouseExited(MouseEvent event) { }

            @Override
            public void mouseEntered(MouseEvent event) { }
        };
        return listener;
    }
    
    /**
     * Loads the help image from the classpath root and wraps it in the help dialog. An IOException
     * from the read reaches the static initializer, which shows it in an error dialog.
     */
    protected static void buildHelpDialog() throws IOException
    {	
    	BufferedImage image =
    		ImageIO.read(BelneVex_2.class.getResource("/Vowel Generator Help-02.png"));
    	help = new WorkingHelpDialog(image);
    	help.setIconImages(imageList);
    }
    
    /**
     * Loads each listed PNG from the classpath root, in list order, into a fresh imageList.
     * setIconImages then lets the platform pick the best-sized icon for each use.
     */
    protected static void loadIcons()
    {
    	String[] pngFileNames = {"Vowel Generator Icon-310x150.png",
    							 "Vowel Generator Icon-620x300.png",
    							 "Vowel Generator Icon-624x304.png",
    							 "Vowel-Generator-Icon-1024.png",
    							 "Vowel-Generator-Icon-128.png",
    							 "Vowel-Generator-Icon-150.png",
    							 "Vowel-Generator-Icon-16.png",
    							 "Vowel-Generator-Icon-20.png",
    							 "Vowel-Generator-Icon-24.png",
    							 "Vowel-Generator-Icon-256.png",
    							 "Vowel-Generator-Icon-30.png",
    							 "Vowel-Generator-Icon-310.png",
    							 "Vowel-Generator-Icon-32.png",
    							 "Vowel-Generator-Icon-40.png",
    							 "Vowel-Generator-Icon-48.png",
    							 "Vowel-Generator-Icon-50.png",
    							 "Vowel-Generator-Icon-512.png",
    							 "Vowel-Generator-Icon-64.png",
    							 "Vowel-Generator-Icon-70.png",
    							 };
    	
    	imageList = new ArrayList<Image>();
    	
    	for (String fileName : pngFileNames)
    	{
    		Image img = new ImageIcon(BelneVex_2.class.getResource("/" + fileName)).getImage();
    		imageList.add(img);
    	}
    }
}
