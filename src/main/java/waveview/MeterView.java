/*
 * Shows one or two value boxes for the cursors of a frequency-domain document, placed along the
 * same horizontal span as a separate alignment panel. The user moves those cursors by clicking or
 * dragging over this panel. Positions are mapped linearly in both directions between the axis
 * range and the alignment panel's inner width. Painting and mouse handling need a cursor provider
 * and a laid-out alignment panel, and do nothing until both exist. After a mouse edit the document
 * is told of a CURSORS change; change notices received here repaint and are passed on.
 */
package waveview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import zallavio.IChangeableDocument;
import zallavio.IFreqDomainDocument;

public class MeterView extends JPanel implements IChangeableDocument, MouseInputListener {

	// Orientation
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	// Data to display
	public static final int FREQUENCY = 2;
	public static final int AMPLITUDE = 4;

	// Placement
	public static final int ABOVE = 8;
	public static final int BELOW = 16;
	public static final int LEFT = 32;
	public static final int RIGHT = 64;

	// Fields
	private int orientation = HORIZONTAL;
	/**
	 * Selects the x axis and the frequency cursor count, or the y axis and the amplitude cursor
	 * count; setValue admits only these two constants.
	 */
	private int value = FREQUENCY;
	private int meterPlacement = BELOW;
	private int meterFontSize = 24;
	/**
	 * Used both to measure and to draw the text. TextLayout rejects a null font, so a font must be
	 * set before any meter is painted.
	 */
	private Font meterFont = null;
	/**
	 * Meter 1 colors go with cursor 1 and meter 2 colors with cursor 2; the disabled set replaces
	 * them while the panel is disabled.
	 */
	private Color meter1Color = Color.BLUE;
	private Color meter1TextColor = Color.WHITE;
	private Color meter2Color = Color.RED;
	private Color meter2TextColor = Color.WHITE;
	private Color meter1DisabledColor = new Color( 255, 0, 0, 127 );
	private Color meter1DisabledTextColor = Color.GRAY;
	private Color meter2DisabledColor = new Color( 255, 127, 0, 0 );
	private Color meter2DisabledTextColor = Color.GRAY;
	/**
	 * Units are appended after a space to both the value and the maximum string, only when
	 * useUnits is on and units is non-empty.
	 */
	private boolean useUnits = false;
	private String units = "";
	/**
	 * The margins pad the box around the text: left and right widen it, top and bottom make it
	 * taller.
	 */
	private int textTopMargin = 0;
	private int textLeftMargin = 0;
	private int textBottomMargin = 0;
	private int textRightMargin = 0;

	// Change propagation, cursor source and the panel the meters align to
	private ChangeableView changeManager = new ChangeableView();
	/**
	 * Supplies the document whose cursors and axes are shown, and the number of cursors.
	 */
	private ICursorProvider cursorProvider = null;
	/**
	 * Its x position and inner width fix where the axis range starts and ends inside this panel.
	 */
	private JComponent alignmentPanel = null;

	/**
	 * True between a press and a release; drags and moves change a cursor only then.
	 */
	private boolean mouseTracking = false;

	public MeterView() {
		// This constructor turns double buffering off.
		super( false );

		init();
	}

	public MeterView( boolean isDoubleBuffered ) {
		super( isDoubleBuffered );

		init();
	}

	public MeterView( JComponent alignmentPanel, boolean isDoubleBuffered ) {
		super( isDoubleBuffered );

		this.alignmentPanel = alignmentPanel;

		init();
	}

	/**
	 * Registers the panel as its own click and motion listener, so every constructor enables
	 * cursor editing with the mouse.
	 */
	private void init() {
		addMouseListener( this );
		addMouseMotionListener( this );
	}

	@Override
	public void paintComponent( Graphics g ) {

		super.paintComponent( g ); // let superclass paint background first

		Rectangle bounds = new Rectangle( 0, 0, getWidth(), getHeight() );

		// Clear the panel first
		g.setColor( getBackground() );
		// Cleared before the checks, so an uninitialized panel, or one with no cursors, shows only
		// background.
		g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );

		if( !isInitialized() ) return;
		int numberOfMeters = this.getNumberOfMeters();
		if( numberOfMeters == 0 ) return;

		( (Graphics2D) g ).setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

		int alignmentLeft = alignmentPanel.getX();
		Insets alignmentInsets = alignmentPanel.getInsets();
		int left = this.getX();
		IFreqDomainDocument.AxisRange axisRange;
		if( this.value == FREQUENCY ) {
			axisRange = this.cursorProvider.getFreqDomainDoc().getXAxis();
		} else {
			axisRange = this.cursorProvider.getFreqDomainDoc().getYAxis();
		}

		// getX() is relative to each component's parent, so when both share a parent the
		// difference puts the alignment panel's inner left edge into this panel's coordinates. For
		// example, alignment at x 40 with inset 5 and this panel at x 10 give xMin 35; a width of
		// 400 with side insets of 5 gives xMax 425.
		float xMin = alignmentLeft - left + alignmentInsets.left;
		float xMax = xMin + alignmentPanel.getWidth() - alignmentInsets.left - alignmentInsets.right;
		// The box size is measured from the axis maximum, so its width stays the same while the
		// shown value changes.
		String maximumString = Long.toString( axisRange.getMax() );

		float f1 = this.cursorProvider.getFreqDomainDoc().getCursor1();
		// With an axis of 0 to 5000, xMin 35 and xMax 425, cursor 1 at 1000 lands at 35 + 390 *
		// 0.2 = 113. The label shows the value rounded to a whole number, so 999.6 reads 1000.
		int cursor1Pos =
				Math.round( xMin + ( xMax - xMin ) * ( f1 - axisRange.getMin() )
						/ ( axisRange.getMax() - axisRange.getMin() ) );
		// Cursor 1's box is right-aligned and ends at the cursor; cursor 2's box is left-aligned
		// and starts at it, so the two boxes sit on opposite sides of their cursors.
		this.drawText( (Graphics2D) g, maximumString, Integer.toString( Math.round( f1 ) ), cursor1Pos, 0.0f,
				this.meterFontSize, true, ( this.isEnabled() ? this.meter1Color : this.meter1DisabledColor ),
				( this.isEnabled() ? this.meter1TextColor : this.meter1DisabledTextColor ) );

		// Only a count above 1 adds the second box; no third box is drawn.
		if( numberOfMeters > 1 ) {
			float f2 = this.cursorProvider.getFreqDomainDoc().getCursor2();
			int cursor2Pos =
					Math.round( xMin + ( xMax - xMin ) * ( f2 - axisRange.getMin() )
							/ ( axisRange.getMax() - axisRange.getMin() ) );
			this.drawText( (Graphics2D) g, maximumString, Integer.toString( Math.round( f2 ) ), cursor2Pos,
					0.0f, this.meterFontSize, false, ( this.isEnabled() ? this.meter2Color : this.meter2DisabledColor ),
					( this.isEnabled() ? this.meter2TextColor : this.meter2DisabledTextColor ) );
		}
	}

	/**
	 * paintComponent and setCursor both dereference the provider and the alignment panel and scale
	 * by the panel's width. They therefore stop here until both are set and the panel has a
	 * non-zero size.
	 */
	private boolean isInitialized() {
		if( this.cursorProvider == null ) return false;
		if( this.alignmentPanel == null ) return false;
		if( this.alignmentPanel.getWidth() == 0 || this.alignmentPanel.getHeight() == 0 ) return false;
		return true;
	}

	/**
	 * Asks the provider for the number of cursors of the current value kind.
	 */
	private int getNumberOfMeters() {
		int numberOfMeters = 0;

		if( this.value == FREQUENCY ) {
			numberOfMeters = this.cursorProvider.getNumberOfFrequencyCursors();
		} else if( this.value == AMPLITUDE ) {
			numberOfMeters = this.cursorProvider.getNumberOfAmplitudeCursors();
		} else {
			throw new IllegalStateException( "value " + this.value + " not known" );
		}
		return numberOfMeters;
	}

	/**
	 * Draws a filled box sized to maximumString plus margins, with the value text inside. With
	 * rightAlign, the box spans x - maximumWidth to x and the text starts after the left margin.
	 * Otherwise, the box spans x to x + maximumWidth and the text ends before the right margin.
	 * The baseline sits at y plus the value text's own height plus the top margin.
	 */
	private void drawText( Graphics2D g, String maximumString, String s, float x, float y, float txtHeight,
			boolean rightAlign, Color meterColor, Color textColor ) {

		g.setColor( meterColor );
		g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		if( this.useUnits && this.units != null && !this.units.isEmpty() ) {
			maximumString = maximumString + " " + this.units;
			s = s + " " + this.units;
		}
		FontRenderContext frc = g.getFontRenderContext();
		TextLayout maximumLayout = new TextLayout( maximumString, meterFont, frc );
		TextLayout layout = new TextLayout( s, meterFont, frc );

		// Only the maximum string sizes the box; the margins are added to its measured bounds.
		float maximumHeight =
				(float) maximumLayout.getBounds().getHeight() + this.textTopMargin + this.textBottomMargin;
		float maximumWidth = (float) maximumLayout.getBounds().getWidth() + this.textLeftMargin + this.textRightMargin;
		float height = (float) layout.getBounds().getHeight();
		float width = (float) layout.getBounds().getWidth();
		g.setFont( this.meterFont );

		if( rightAlign ) {
			g.drawRect( Math.round( x - maximumWidth ), Math.round( y ), Math.round( maximumWidth ),
					Math.round( maximumHeight ) );
			// The outline and the fill share the meter color.
			g.fillRect( Math.round( x - maximumWidth ), Math.round( y ), Math.round( maximumWidth ),
					Math.round( maximumHeight ) );
			g.setColor( textColor );
			layout.draw( g, x - maximumWidth + this.textLeftMargin, y + height + this.textTopMargin );
		} else {
			g.drawRect( Math.round( x ), Math.round( y ), Math.round( maximumWidth ), Math.round( maximumHeight ) );
			g.fillRect( Math.round( x ), Math.round( y ), Math.round( maximumWidth ), Math.round( maximumHeight ) );
			g.setColor( textColor );
			layout.draw( g, x + maximumWidth - width - this.textRightMargin, y + height + this.textTopMargin );
		}
	}

	@Override
	public void mouseClicked( MouseEvent me ) {
		// Clicks also move a cursor, to the point that the press and release have already applied.
		this.setCursor( me );
	}

	@Override
	public void mouseEntered( MouseEvent me ) {
	}

	@Override
	public void mouseExited( MouseEvent me ) {
	}

	@Override
	public void mousePressed( MouseEvent me ) {
		// A press starts tracking and moves a cursor at once, so a single press without dragging
		// is enough.
		this.mouseTracking = true;
		this.setCursor( me );
	}

	@Override
	public void mouseReleased( MouseEvent me ) {
		// The release applies the final point; after it, moves no longer change a cursor.
		this.mouseTracking = false;
		this.setCursor( me );
	}

	@Override
	public void mouseDragged( MouseEvent me ) {
		if( mouseTracking ) {
			this.setCursor( me );
		}
	}

	@Override
	public void mouseMoved( MouseEvent me ) {
		// Moves normally arrive with no button down, while mouseTracking is false.
		if( mouseTracking ) {
			this.setCursor( me );
		}
	}

	/**
	 * Turns the mouse x into an axis value with the inverse of the paint mapping, picks the cursor
	 * to move, writes it to the document and announces the change.
	 */
	private void setCursor( MouseEvent me ) {
		if( !this.isInitialized() ) return;
		if( !this.isEnabled() ) return;

		int numberOfMeters = this.getNumberOfMeters();
		if( numberOfMeters <= 0 ) return;

		int alignmentLeft = alignmentPanel.getX();
		int left = this.getX();
		IFreqDomainDocument.AxisRange axisRange;
		if( this.value == FREQUENCY ) {
			axisRange = this.cursorProvider.getFreqDomainDoc().getXAxis();
		} else {
			axisRange = this.cursorProvider.getFreqDomainDoc().getYAxis();
		}

		// The same inner span of the alignment panel that paintComponent draws on.
		Insets alignmentInsets = alignmentPanel.getInsets();
		int xMin = alignmentLeft - left + alignmentInsets.left;
		int xMax = xMin + alignmentPanel.getWidth() - alignmentInsets.left - alignmentInsets.right;

		// Inverse of the paint mapping, clamped to the axis. With an axis of 0 to 5000, xMin 35
		// and xMax 425, x 113 gives 1000, and any x left of 35 gives 0.
		float f =
				Math.max( axisRange.getMin(), Math.min( axisRange.getMax(), axisRange.getMin()
						+ ( axisRange.getMax() - axisRange.getMin() ) * ( me.getX() - xMin ) / ( xMax - xMin ) ) );

		// With one meter, only cursor 1 is moved, and only in frequency mode.
		if( numberOfMeters == 1 ) {
			if( this.value == FREQUENCY ) {
				this.cursorProvider.getFreqDomainDoc().setCursor1( f );
			}
		} else if( numberOfMeters == 2 ) {
			float f1 = this.cursorProvider.getFreqDomainDoc().getCursor1();
			float f2 = this.cursorProvider.getFreqDomainDoc().getCursor2();
			// Cursor 1 takes the value when it lies at or left of cursor 1, or is at least as near
			// to it, so ties go to cursor 1. With cursors at 500 and 1500, 900 moves cursor 1 (400
			// against 600) and 1200 moves cursor 2 (700 against 300).
			if( f <= f1 || Math.abs( f1 - f ) <= Math.abs( f2 - f ) ) {
				this.cursorProvider.getFreqDomainDoc().setCursor1( f );
			} else {
				this.cursorProvider.getFreqDomainDoc().setCursor2( f );
			}
		}
		// Announced through the document as a CURSORS change once the checks above have passed.
		this.cursorProvider.getFreqDomainDoc().changed( IChangeableDocument.DocumentChange.CURSORS );
	}

	@Override
	public void changed( DocumentChange changeType ) {

		// Redraw graphics on device
		this.repaint();

		// Propagate notification along reference document chain
		changeManager.changed( changeType );
	}

	@Override
	public void update( DocumentChange changeType ) {
		// DocumentChange propagated changes are CONTENT, since a hosted document
		// changed its content. The change type will be changed to the document's
		// content change type.
		this.changed( IChangeableDocument.DocumentChange.CONTENT );
	}

	@Override
	public void addReference( IChangeableDocument ref, DocumentChange changeType ) {
		changeManager.addReference( ref, changeType );
	}

	@Override
	public void removeReference( IChangeableDocument ref, DocumentChange changeType ) {
		changeManager.removeReference( ref, changeType );
	}

	public ICursorProvider getCursorProvider() {
		return this.cursorProvider;
	}

	/**
	 * Nothing repaints here; the new provider is used from the next paint or mouse event.
	 */
	public void setCursorProvider( ICursorProvider cursorProvider ) {
		this.cursorProvider = cursorProvider;
	}

	public Component getAlignmentView() {
		return alignmentPanel;
	}

	/**
	 * As with the provider, the new panel is used from the next paint or mouse event.
	 */
	public void setAlignmentView( JComponent alignmentView ) {
		this.alignmentPanel = alignmentView;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation( int orientation ) {
		// Other numbers are ignored and the old orientation stays.
		if( orientation == MeterView.HORIZONTAL || orientation == MeterView.VERTICAL ) {
			this.orientation = orientation;
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue( int value ) {
		// Other numbers are ignored, so value always stays one of the two constants that
		// getNumberOfMeters accepts.
		if( value == MeterView.FREQUENCY || value == MeterView.AMPLITUDE ) {
			this.value = value;
		}
	}

	public int getMeterPlacement() {
		return meterPlacement;
	}

	public void setMeterPlacement( int meterPlacement ) {
		// Stored as given, with no check.
		this.meterPlacement = meterPlacement;
	}

	public Font getMeterFont() {
		return meterFont;
	}

	public void setMeterFont( Font meterFont ) {
		// Set this before the first paint that draws a meter; TextLayout rejects a null font.
		this.meterFont = meterFont;
	}

	public int getMeterFontSize() {
		return meterFontSize;
	}

	public void setMeterFontSize( int meterFontSize ) {
		this.meterFontSize = meterFontSize;
	}

	public Color getMeter1Color() {
		return meter1Color;
	}

	public void setMeter1Color( Color meter1Color ) {
		this.meter1Color = meter1Color;
	}

	public Color getMeter1TextColor() {
		return meter1TextColor;
	}

	public void setMeter1TextColor( Color meter1TextColor ) {
		this.meter1TextColor = meter1TextColor;
	}

	public Color getMeter1DisabledColor() {
		return meter1DisabledColor;
	}

	public void setMeter1DisabledColor( Color meter1DisabledColor ) {
		this.meter1DisabledColor = meter1DisabledColor;
	}

	public Color getMeter1DisabledTextColor() {
		return meter1DisabledTextColor;
	}

	public void setMeter1DisabledTextColor( Color meter1DisabledTextColor ) {
		this.meter1DisabledTextColor = meter1DisabledTextColor;
	}

	public Color getMeter2Color() {
		return meter2Color;
	}

	public void setMeter2Color( Color meter2Color ) {
		this.meter2Color = meter2Color;
	}

	public Color getMeter2TextColor() {
		return meter2TextColor;
	}

	public void setMeter2TextColor( Color meter2TextColor ) {
		this.meter2TextColor = meter2TextColor;
	}

	public Color getMeter2DisabledColor() {
		return meter2DisabledColor;
	}

	public void setMeter2DisabledColor( Color meter2DisabledColor ) {
		this.meter2DisabledColor = meter2DisabledColor;
	}

	public Color getMeter2DisabledTextColor() {
		return meter2DisabledTextColor;
	}

	public void setMeter2DisabledTextColor( Color meter2DisabledTextColor ) {
		this.meter2DisabledTextColor = meter2DisabledTextColor;
	}

	public boolean getUseUnits() {
		return useUnits;
	}

	public void setUseUnits( boolean useUnits ) {
		this.useUnits = useUnits;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits( String units ) {
		// A null or empty string keeps units off even when useUnits is true.
		this.units = units;
	}

	public int getTextTopMargin() {
		return textTopMargin;
	}

	public void setTextTopMargin( int textTopMargin ) {
		this.textTopMargin = textTopMargin;
	}

	public int getTextLeftMargin() {
		return textLeftMargin;
	}

	public void setTextLeftMargin( int textLeftMargin ) {
		this.textLeftMargin = textLeftMargin;
	}

	public int getTextBottomMargin() {
		return textBottomMargin;
	}

	public void setTextBottomMargin( int textBottomMargin ) {
		this.textBottomMargin = textBottomMargin;
	}

	public int getTextRightMargin() {
		return textRightMargin;
	}

	public void setTextRightMargin( int textRightMargin ) {
		this.textRightMargin = textRightMargin;
	}

}
