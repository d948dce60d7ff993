/*
 * Shows a vocal tract panel whose tongue position is held as a 15 by 15 grid of backness and
 * height steps plus a lip-rounding flag, and turns that position into formant and bandwidth values
 * for a running formant document. The setters only store the position. changed() then moves the
 * tract to the matching table row, sends that row's rounded or unrounded values, repaints and
 * passes the change on to registered references. update() first copies the position from any
 * tongue and lip providers and then calls changed(), so the panel can follow other position
 * sources when it is notified.
 */
package waveview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.JPanel;

import zallavio.FormantBandwidthValues;
import zallavio.IChangeableDocument;
import zallavio.IRunningFormantDocument;

public class IVTView extends JPanel implements IChangeableDocument, IIVTView {

	// Default colors
	public static final Color defaultEdgeColor = Color.LIGHT_GRAY;
	public static final Color defaultFieldColor = Color.white;

	/**
	 * Holds the documents that changed() notifies at its end; addReference and removeReference
	 * edit it.
	 */
	private ChangeableView changeManager = new ChangeableView();

	private VT vocalTract;
	/**
	 * When set, update() copies height and backness from this source before recomputing; while
	 * null the stored position is left as is.
	 */
	private IHeightBacknessProvider tonguePositionProvider = null;
	/**
	 * When set, update() copies the rounding flag from this source.
	 */
	private IRoundingProvider lipPositionProvider = null;
	private int backness = 0; // 0 = front, 14 = back
	private int height = 0; // 0 = high, 14 = low
	private IRunningFormantDocument formantDoc = null; // receives the formants of the current position

	private Color edgeColor = IVTView.defaultEdgeColor;
	private int edgeStrokeWidth = 2;
	private int cornerSize = 30;
	private Color fieldColor = IVTView.defaultFieldColor;

	/**
	 * Loads the tract before storing the formant document and calling changed(), so the first call
	 * already moves the tract and sends the starting position (backness 0 and height 0, front and
	 * high) to formantDoc.
	 */
	public IVTView( IRunningFormantDocument formantDoc ) {
		super();
		setPreferredSize( new Dimension( 179, 176 ) );

		initializeVocalTract();
		this.formantDoc = formantDoc;
		this.changed( IChangeableDocument.DocumentChange.CONTENT );
	}

	/**
	 * Same as the other constructor, but passes the double-buffering choice on to JPanel.
	 */
	public IVTView( IRunningFormantDocument formantDoc, boolean isDoubleBuffered ) {
		super( isDoubleBuffered );
		setPreferredSize( new Dimension( 179, 176 ) );

		initializeVocalTract();
		this.formantDoc = formantDoc;
		this.changed( IChangeableDocument.DocumentChange.CONTENT );
	}

	/**
	 * If init() throws IOException, the trace is printed and vocalTract becomes null, and
	 * changed() and paintComponent() then skip the tract.
	 */
	private void initializeVocalTract() {
		vocalTract = new VT();
		try {
			vocalTract.init();
		} catch( IOException e ) {
			e.printStackTrace();
			vocalTract = null;
		}
	}

	@Override
	public double getVowelBackness() {
		// Maps the stored step back to 0..1; step 7 gives 0.5.
		return backness / 14.0;
	}

	@Override
	public void setVowelBackness( double backness ) {
		// Clamps to 0..1 and rounds to one of 15 steps: 0.3 gives round(4.2) = 4, and 1.7 is first
		// cut to 1.0, giving 14. Only the field changes; the tract and formants follow at the next
		// changed() or update().
		this.backness = (int) Math.round( Math.max( 0.0, Math.min( 1.0, backness ) ) * 14.0 );
	}

	@Override
	public double getVowelHeight() {
		// Inverts the stored step so that 1.0 means high: step 10 gives 4/14, about 0.29.
		return ( 14.0 - height ) / 14.0;
	}

	@Override
	public void setVowelHeight( double height ) {
		// Stores the inverse step, so a requested 0.3 becomes 14 - 4 = 10 and reads back as about
		// 0.29, not 0.3. As with backness, nothing moves until changed() runs.
		this.height = 14
				- (int) Math.round( Math.max( 0.0, Math.min( 1.0, height ) ) * 14.0 );
	}

	@Override
	public boolean getVowelRounding() {
		// The flag lives on the tract itself; changed() reads it to choose between the rounded and
		// unrounded formants.
		return ( vocalTract.isRounded );
	}

	@Override
	public void setVowelRounding( boolean rounded ) {
		// Like the other setters, this takes effect at the next changed().
		vocalTract.isRounded = rounded;
	}

	@Override
	public void paintComponent( Graphics g ) {

		// The bounds cover the whole panel; the insets go to draw() separately.
		Rectangle bounds = new Rectangle( 0, 0, getWidth(), getHeight() );
		Insets insets = getInsets();

		super.paintComponent( g ); // let superclass paint background first

		g.setColor( getForeground() );
		if( vocalTract != null ) {
			vocalTract.draw( g, bounds, insets, edgeColor, edgeStrokeWidth, cornerSize, fieldColor );
		}
	}

	@Override
	public void changed( DocumentChange changeType ) {

		// Update VT article positions according to backness and height
		int loc = backness + ( height * 15 );
		// Row-major index with 15 backness columns per height row; e.g. backness 3 and height 2
		// give 33, and the largest is 14 + 14 * 15 = 224. Without a tract, as after a failed
		// load, nothing is moved or sent.
		if( vocalTract != null ) vocalTract.currentPosition = loc;

		// Send formants to math model
		if( formantDoc != null && vocalTract != null ) {
			// Row loc of the shared position table holds both formant sets. The tract's rounding
			// flag picks which five frequencies and five bandwidths are sent.
			VTMoveableItems vs = VT.rgVTPosition[ loc ];
			FormantBandwidthValues fbvs;
			if( vocalTract.isRounded ) {
				fbvs = new FormantBandwidthValues( vs.roundedF1, vs.roundedF2, vs.roundedF3, vs.roundedF4, vs.roundedF5,
						vs.roundedB1, vs.roundedB2, vs.roundedB3, vs.roundedB4, vs.roundedB5 );
			} else {
				fbvs = new FormantBandwidthValues( vs.unroundedF1, vs.unroundedF2, vs.unroundedF3, vs.unroundedF4,
						vs.unroundedF5, vs.unroundedB1, vs.unroundedB2, vs.unroundedB3, vs.unroundedB4, vs.unroundedB5 );
			}
			// Sent on every changed() call, whatever the change type.
			formantDoc.setFormantBandwidthValues( fbvs );
		}

		// Redraw graphics on device
		this.repaint();

		// Propogate notification along reference document chain
		changeManager.changed( changeType );
	}

	/**
	 * Whatever type arrives, this ends in changed() with CONTENT, so the tract, the formants and
	 * the references all follow the copied position.
	 */
	@Override
	public void update( DocumentChange changeType ) {
		// Take tongue and lip positions from the providers, if any
		if( tonguePositionProvider != null ) {
			// Height is set before backness; both are clamped and rounded as in their setters.
			setVowelHeight( tonguePositionProvider.getVowelHeight() );
			setVowelBackness( tonguePositionProvider.getVowelBackness() );
		}
		if( lipPositionProvider != null ) {
			setVowelRounding( lipPositionProvider.getVowelRounding() );
		}

		this.changed( IChangeableDocument.DocumentChange.CONTENT );
	}

	@Override
	public void addReference( IChangeableDocument ref, DocumentChange changeType ) {
		// Registers ref with changeManager, which changed() notifies after repainting.
		changeManager.addReference( ref, changeType );
	}

	@Override
	public void removeReference( IChangeableDocument ref, DocumentChange changeType ) {
		changeManager.removeReference( ref, changeType );
	}

	public IHeightBacknessProvider getTonguePositionProvider() {
		return tonguePositionProvider;
	}

	/**
	 * Setting a provider does not move the tract; the provider is read at the next update().
	 */
	public void setTonguePositionProvider( IHeightBacknessProvider tonguePositionProvider ) {
		this.tonguePositionProvider = tonguePositionProvider;
	}

	public IRoundingProvider getLipPositionProvider() {
		return lipPositionProvider;
	}

	public void setLipPositionProvider( IRoundingProvider lipPositionProvider ) {
		this.lipPositionProvider = lipPositionProvider;
	}

	public IRunningFormantDocument getRunningFormantDocument() {
		return formantDoc;
	}

	/**
	 * The formants are not resent here; the new document first receives them at the next
	 * changed().
	 */
	public void setRunningFormantDocument( IRunningFormantDocument formantDoc ) {
		this.formantDoc = formantDoc;
	}

	/**
	 * Returns 0 when no formant document is attached.
	 */
	public int getVowelDiplophonia() {
		if( formantDoc != null ) {
			return formantDoc.diplophonia();
		}
		return 0;
	}

	/**
	 * Ignored when no formant document is attached.
	 */
	public void setVowelDiplophonia( int v ) {
		if( formantDoc != null ) {
			formantDoc.diplophonia( v );
		}
	}

	public Color getEdgeColor() {
		return edgeColor;
	}

	/**
	 * These style setters store values without repainting; the new values show at the next paint.
	 */
	public void setEdgeColor( Color edgeColor ) {
		this.edgeColor = edgeColor;
	}

	public int getEdgeStrokeWidth() {
		return edgeStrokeWidth;
	}

	public void setEdgeStrokeWidth( int edgeStrokeWidth ) {
		this.edgeStrokeWidth = edgeStrokeWidth;
	}

	public int getCornerSize() {
		return cornerSize;
	}

	public void setCornerSize( int cornerSize ) {
		this.cornerSize = cornerSize;
	}

	public Color getFieldColor() {
		return fieldColor;
	}

	public void setFieldColor( Color fieldColor ) {
		this.fieldColor = fieldColor;
	}

	/**
	 * Delegates to the tract, which holds the color of each articulator.
	 */
	public Color getColor( VT.VTArticulator articulator ) {
		return vocalTract.getColor( articulator );
	}

	public void setColor( VT.VTArticulator articulator, Color color ) {
		vocalTract.setColor( articulator, color );
	}

	/**
	 * Sets one color for a whole group of articulators through the tract.
	 */
	public void setColor( VT.VTArticulatorGroup articulatorGroup, Color color ) {
		vocalTract.setColor( articulatorGroup, color );
	}

}
