/*
 * Swing panel that plots a frequency-domain document as a polyline of amplitude against frequency
 * inside a rounded field, with axis captions, up to two vertical frequency cursors, an optional
 * horizontal amplitude cursor and optional amplitude labels at the frequency cursors. changed()
 * refreshes the cached freqs/amps arrays from the document (except for cursor-only changes),
 * schedules a repaint and forwards the change to a ChangeableView. paintComponent draws the field
 * and captions first, then data and cursors through a copy of the graphics clipped to the field
 * shape. xFromFreq and yFromAmp map the document's axis ranges linearly onto the area inside the
 * insets. The setters never repaint, and only the two stroke-width setters rebuild derived state.
 */
package waveview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

import zallavio.IChangeableDocument;
import zallavio.IFreqDomainDocument;
import zallavio.IViewableFreqDomainDocument;

/**
 * Acts both as a view and as a changeable document: every change it receives is passed on to
 * changeManager, with which other documents register through addReference.
 */
public class FreqDomainView extends JPanel implements IChangeableDocument,
		ICursorProvider {

	public static final Color defaultCursor1Color = Color.BLUE;
	public static final Color defaultCursor2Color = Color.RED;
	public static final Color defaultAmpCursor1Color = Color.GREEN;

	public static final Color defaultFieldColor = Color.WHITE;
	public static final Color defaultEdgeColor = Color.LIGHT_GRAY;
	public static final Color defaultCaptionColor = Color.LIGHT_GRAY;

	public static final int defaultXAxisCaptionSpacing = 0;
	public static final int defaultYAxisCaptionSpacing = 0;

	/**
	 * Vertical placement of amplitude labels: floating puts the baseline at the label amplitude's
	 * own y, while top and bottom pin it to the field edges; the setter accepts only these three
	 * values.
	 */
	public static final int amplitudeLabelPositionFloating = 0;
	public static final int amplitudeLabelPositionAtTop = 1;
	public static final int amplitudeLabelPositionAtBottom = 2;
	public static final int defaultAmplitudeLabelPosition = amplitudeLabelPositionFloating;
	/**
	 * Horizontal side of an amplitude label: Right starts the text right of the cursor, Left ends
	 * it left of the cursor, Flag puts cursor 1's label left and cursor 2's right, AntiFlag the
	 * reverse, and Center centres it on the cursor shifted left by the spacing.
	 */
	public static final int amplitudeLabelSideRight = 0;
	public static final int amplitudeLabelSideLeft = 1;
	public static final int amplitudeLabelSideFlag = 2;
	public static final int amplitudeLabelSideAntiFlag = 3;
	public static final int amplitudeLabelSideCenter = 4;
	public static final int defaultAmplitudeLabelSide = amplitudeLabelSideRight;
	public static final Color defaultAmplitudeLabelColor1 = defaultCursor1Color;
	public static final Color defaultAmplitudeLabelColor2 = defaultCursor2Color;

	/**
	 * Receives each change only after this view has refreshed its cache and asked for a repaint.
	 */
	private ChangeableView changeManager = new ChangeableView();

	private IViewableFreqDomainDocument freqDomainDoc = null;
	private float strokeWidth = 1.0f;
	private float cursorStrokeWidth = 1.0f;
	private Color cursor1Color = defaultCursor1Color;
	private Color cursor2Color = defaultCursor2Color;
	private Color ampCursor1Color = defaultAmpCursor1Color;
	/**
	 * Built from strokeWidth and cursorStrokeWidth by setStroke and setCursorStroke; init builds
	 * both before the first paint can use them.
	 */
	private Stroke stroke;
	private Stroke cursorStroke;
	/**
	 * When set, frequency cursor lines are also drawn on the unclipped graphics, reaching from the
	 * component bottom to just below the top edge.
	 */
	private boolean drawCursorExtensions = false;

	private Color fieldColor = defaultFieldColor;
	private Color edgeColor = defaultEdgeColor;
	private int edgeStrokeWidth = 2;

	/**
	 * Used for both the arc width and arc height of the field's rounded corners.
	 */
	private int cornerSize = 30;

	/**
	 * Only whether these exceed zero (and, for frequency cursors, one) matters; larger counts draw
	 * nothing more.
	 */
	private int numberOfAmplitudeCursors = 0;
	private int numberOfFrequencyCursors = 0;

	/**
	 * Passed to every getAmplitude call; the setter keeps it at least 1.
	 */
	private int spectraToAverageOver = 1;

	private boolean showAmplitudeLabel = false;
	private int amplitudeLabelPosition = defaultAmplitudeLabelPosition;
	// special staggering for use with showAmplitudeLabel on multiple cursors
	// this is only used with 2 cursors, and staggers the position of the 2nd
	// amplitude label by 1 line to prevent the two from overwriting each other.
	private boolean amplitudeLabelStagger2nd = false;
	private boolean amplitudeLabelFlip = false;
	private int amplitudeLabelSide = defaultAmplitudeLabelSide;
	private Color amplitudeLabelColor1 = defaultAmplitudeLabelColor1;
	private Color amplitudeLabelColor2 = defaultAmplitudeLabelColor2;
	/**
	 * When null, labels use the clipped graphics' font, which is the caption font whenever an
	 * x-axis caption was drawn, since that step sets it on the graphics the clip copy is made
	 * from.
	 */
	private Font amplitudeLabelFont = null;
	private boolean amplitudeLabeldB = true;
	/**
	 * Serves as both the horizontal gap between cursor and label and the vertical inset for top
	 * and bottom positions.
	 */
	private int amplitudeLabelSpacing = 0;

	private String xAxisCaption = "Frequency (Hz)";
	private String yAxisCaption = "Amplitude (dB)";
	private Color captionColor = defaultCaptionColor;
	/**
	 * Point size applied to the component's own font for both captions.
	 */
	private float captionSize = 10;

	/**
	 * X spacing moves the x-axis caption further down; y spacing moves the rotated y-axis caption
	 * further left.
	 */
	private int xAxisCaptionSpacing = defaultXAxisCaptionSpacing;
	private int yAxisCaptionSpacing = defaultYAxisCaptionSpacing;

	/**
	 * Parallel cache of the document's frequencies and their averaged amplitudes, always replaced
	 * together by updateAmps so their lengths match.
	 */
	float[] freqs = null;
	float[] amps = null;

	public FreqDomainView(IViewableFreqDomainDocument freqDomainDoc) {
		this.freqDomainDoc = freqDomainDoc;
		init();
	}

	private void init() {
		this.setPreferredSize(new Dimension(180, 180));
		setStroke();
		setCursorStroke();

		// Fills the cache at construction, so the first paint already has data.
		changed(DocumentChange.CONTENT);
	}

	@Override
	public void paintComponent(Graphics g) {
		// Drawing on a copy keeps the hints, strokes, transform and clip set here out of the
		// caller's Graphics; the copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();

		// Origin is 0,0 because painting happens in the component's own coordinate space.
		Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
		Insets insets = getInsets();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Edging is drawn before the null check, so a view without a document still shows its
		// field and captions.
		Shape edgeShape = drawEdgingItems(g2d, bounds, insets);

		if (freqDomainDoc == null) {
			return;
		}

		IFreqDomainDocument.AxisRange xAxis = freqDomainDoc.getXAxis();
		IFreqDomainDocument.AxisRange yAxis = freqDomainDoc.getYAxis();
		double xRange = xAxis.getMax() - xAxis.getMin();
		double yRange = yAxis.getMax() - yAxis.getMin();

		// A second copy is clipped to the rounded field so the curve and cursors cannot spill over
		// the edge or corners, while the unclipped g2d stays available for cursor extensions.
		Graphics2D gClipped = (Graphics2D) g2d.create();
		gClipped.setClip(edgeShape);

		drawData(gClipped, bounds, insets, xAxis, yAxis, xRange, yRange);
		drawCursors(gClipped, g2d, bounds, insets, xAxis, yAxis, xRange, yRange);

		gClipped.dispose();

		g2d.dispose();
	}

	/**
	 * Linear map from frequency to pixel column inside the horizontal insets. Example: width 180,
	 * insets 10 each side, axis 0 to 5000, freq 2500 gives 10 + round(160 * 2500 / 5000) = 90.
	 */
	private int xFromFreq(Rectangle bounds, Insets insets,
			IFreqDomainDocument.AxisRange xAxis, double xRange, float freq) {
		return bounds.x
				+ insets.left
				+ (int) Math.round((bounds.width - insets.left - insets.right)
						* (freq - xAxis.getMin()) / xRange);
	}

	/**
	 * Linear map measured upward from the bottom inset. Example: height 180, insets 10, axis -100
	 * to 0, amp -50 gives 170 - round(160 * 50 / 100) = 90.
	 */
	private int yFromAmp(Rectangle bounds, Insets insets,
			IFreqDomainDocument.AxisRange yAxis, double yRange, float amp) {
		// amplitudes are flipped by the y coordinate (i.e. scale) convention
		return bounds.height
				- insets.bottom
				- (int) Math.round((bounds.height - insets.top - insets.bottom)
						* (amp - yAxis.getMin()) / yRange);
	}

	/**
	 * Paints the background, fills and outlines the field, draws both captions, and returns the
	 * field shape that paintComponent uses as the clip.
	 */
	private Shape drawEdgingItems(Graphics2D g2d,
			Rectangle bounds, Insets insets) {
		// Lets JPanel paint its background first so the rounded corners show it rather than stale
		// pixels.
		super.paintComponent(g2d);
		RoundRectangle2D.Float edgeShape = new RoundRectangle2D.Float(bounds.x
				+ insets.left, bounds.y + insets.top, bounds.width
				- insets.left - insets.right, bounds.height - insets.top
				- insets.bottom, cornerSize, cornerSize);
		g2d.setColor(this.fieldColor);
		g2d.fill(edgeShape);
		g2d.setColor(this.edgeColor);
		g2d.setStroke(new BasicStroke(edgeStrokeWidth));
		g2d.draw(edgeShape);

		Font font = getFont().deriveFont(this.captionSize);
		FontRenderContext frc = g2d.getFontRenderContext();

		// draw captions //

		g2d.setColor(this.captionColor);
		AffineTransform old;
		float height, width, x, y;
		if (xAxisCaption != null) {
			TextLayout layout = new TextLayout(xAxisCaption, font, frc);
			height = (float) layout.getBounds().getHeight();
			width = (float) layout.getBounds().getWidth();
			g2d.setFont(font);
			// Centres the caption under the field, with its baseline one text height below the
			// bottom inset. Example: width 180, insets 10, caption width 60 gives x = 10 + 80 - 30
			// = 60.
			x = bounds.x + insets.left + (bounds.width - insets.left - insets.right)
					/ 2f - width / 2f;
			y = bounds.y + bounds.height - insets.bottom + height;
			layout.draw(g2d, x, y + this.xAxisCaptionSpacing);
		}
		if (yAxisCaption != null) {
			TextLayout layout = new TextLayout(yAxisCaption, font, frc);
			height = (float) layout.getBounds().getHeight();
			width = (float) layout.getBounds().getWidth();
			boolean drawStaggered = false; // draws staggered characters rather
											// than rotated
			if (drawStaggered) { // draw staggered
				int l = yAxisCaption.length();
				String[] s = new String[l];
				TextLayout[] layouts = new TextLayout[l];
				float[] widths = new float[l];
				float maxWidth = -1;
				g2d.setFont(font);
				// render out the individual characters and get their sizes and
				// find the max width
				for (int i = 0; i < l; i++) {
					s[i] = yAxisCaption.substring(i, i + 1);
					layouts[i] = new TextLayout(s[i], font, frc);
					widths[i] = (float) layouts[i].getBounds().getWidth();
					maxWidth = Math.max(maxWidth, widths[i]);
				}
				// draw them with centers lined up to the left of the box
				for (int i = 0; i < l; i++) {
					x = bounds.x + insets.left - maxWidth - widths[i] / 2;
					y = bounds.y
							+ insets.top
							+ (bounds.height - insets.bottom - insets.top - l
									* height) / 2 + i * height;
					layouts[i].draw(g2d, x - this.yAxisCaptionSpacing, y);
				}
				return edgeShape;
			}
			// After rotating by -pi/2 a drawn point (x, y) lands at device (y, -x), so x here is
			// minus the device y where the text starts, and the text reads upward. Example: height
			// 180, insets 10, caption width 60 gives x = -120, so the text runs from device y 120
			// up to 60, centred in the field.
			x = -bounds.height + insets.bottom
					+ (bounds.height - insets.bottom - insets.top - width) / 2;
			// The old transform is restored afterwards so nothing drawn later is rotated.
			old = g2d.getTransform();
			g2d.rotate(-Math.PI / 2);
			// In the rotated frame the baseline argument is the device x, measured from the left
			// inset, so a larger y-axis spacing pushes the caption left.
			layout.draw(
					g2d,
					x,
					insets.left + layout.getAscent() - height
							- layout.getDescent() - this.yAxisCaptionSpacing);
			g2d.setTransform(old);
		}

		return edgeShape;
	}

	/**
	 * Maps every cached point to pixels and draws them as one polyline in the foreground colour
	 * with the data stroke.
	 */
	private void drawData(Graphics2D g2d, Rectangle bounds,
			Insets insets, IFreqDomainDocument.AxisRange xAxis,
			IFreqDomainDocument.AxisRange yAxis, double xRange, double yRange) {
		// Refills the cache if it was never built before drawing.
		if (freqs == null || amps == null) {
			this.updateAmps();
		}
		int[] xs = new int[freqs.length];
		int[] ys = new int[freqs.length];
		for (int i = 0; i < freqs.length; i++) {
			xs[i] = xFromFreq(bounds, insets, xAxis, xRange, freqs[i]);
			ys[i] = yFromAmp(bounds, insets, yAxis, yRange, amps[i]);
		}
		g2d.setColor(getForeground());
		g2d.setStroke(stroke);
		g2d.drawPolyline(xs, ys, xs.length);
	}

	private void drawCursors(Graphics2D gClipped, Graphics2D g2d,
			Rectangle bounds, Insets insets,
			IFreqDomainDocument.AxisRange xAxis,
			IFreqDomainDocument.AxisRange yAxis, double xRange, double yRange) {
		// Always shows a sign, left-justifies in width 5, groups thousands and drops decimals;
		// trailing padding is trimmed later. Example: -12.4 becomes "-12" and 1234 becomes
		// "+1,234".
		String labelFormat = "%+-,5.0f";
		float f;
		// These stay null when a cursor is absent, which is how the extension step below knows
		// what to draw.
		int[] xs1 = null, xs2 = null, ys = null;
		if(this.numberOfFrequencyCursors > 0) {
			xs1 = new int[2];
			ys = new int[2];
			f = freqDomainDoc.getCursor1();
			xs1[0] = xs1[1] = xFromFreq(bounds, insets, xAxis, xRange, f);
			// The line starts just below the edge stroke; its lower end lies insets.top past the
			// field bottom and is trimmed by the clip.
			ys[0] = bounds.y + insets.top + edgeStrokeWidth;
			ys[1] = bounds.y + bounds.height + insets.top - insets.bottom;
			gClipped.setStroke(cursorStroke);
			gClipped.setColor(cursor1Color);
			gClipped.drawLine(xs1[0], ys[0], xs1[1], ys[1]);
			// Set once on the shared clipped graphics, so both labels use it.
			if (amplitudeLabelFont != null) {
				gClipped.setFont(amplitudeLabelFont);
			}
			if (showAmplitudeLabel) {
				gClipped.setColor(amplitudeLabelColor1);
				// Cursor 1 passes leftFlag true and no stagger, cursor 2 passes leftFlag false and
				// stagger true; these choose sides under Flag and AntiFlag and which label may
				// drop a line.
				positionAmplitudeLabel(gClipped, bounds, insets, yAxis, yRange,
						labelFormat, xs1[0], f, true, false);
			}
			
			// The second cursor reuses the first cursor's vertical extent and stroke.
			if (this.numberOfFrequencyCursors > 1) {
				xs2 = new int[2];
				f = freqDomainDoc.getCursor2();
				xs2[0] = xs2[1] = xFromFreq(bounds, insets, xAxis, xRange, f);
				gClipped.setColor(cursor2Color);
				gClipped.drawLine(xs2[0], ys[0], xs2[1], ys[1]);

				if (showAmplitudeLabel) {
					gClipped.setColor(amplitudeLabelColor2);
					positionAmplitudeLabel(gClipped, bounds, insets, yAxis,
							yRange, labelFormat, xs2[0], f, false, true);
				}
			}
		}
		// The horizontal line spans the whole component width, and the clip trims it to the field.
		// It leaves xs1 alone, so the cursor extensions below still use that of cursor 1.
		if (this.numberOfAmplitudeCursors > 0) {
			// The amplitude cursor is mapped to a row exactly like the data.
			int yAmp = yFromAmp(bounds, insets, yAxis, yRange, freqDomainDoc.getAmpCursor());
			gClipped.setStroke(cursorStroke);
			gClipped.setColor(ampCursor1Color);
			gClipped.drawLine(bounds.x, yAmp, bounds.x + bounds.width, yAmp);
		}
		// Drawn on the unclipped graphics after the amplitude cursor, so each extension overlaps
		// its in-field line and also reaches into the caption area.
		if (drawCursorExtensions) {
			if (xs1 != null) {
				g2d.setStroke(cursorStroke);
				g2d.setColor(cursor1Color);
				g2d.drawLine(xs1[0], bounds.y + bounds.height, xs1[1],
						insets.top + edgeStrokeWidth);
				if (xs2 != null) {
					g2d.setColor(cursor2Color);
					g2d.drawLine(xs2[0], bounds.y + bounds.height, xs2[1],
							insets.top + edgeStrokeWidth);
				}
			}
		}
	}

	/**
	 * Reads the amplitude at the cursor frequency with the same averaging as the curve, formats
	 * it, picks x by side and optional flip, picks y by position plus stagger, then draws.
	 */
	private void positionAmplitudeLabel(Graphics2D gClipped, Rectangle bounds,
			Insets insets, IFreqDomainDocument.AxisRange yAxis, double yRange, String labelFormat,
			int xBase, float f, boolean leftFlag, boolean stagger) {
		// display amplitude label
		float a = freqDomainDoc.getAmplitude(f, spectraToAverageOver);
		String label = String.format(labelFormat, a).trim();
		if (amplitudeLabeldB) {
			label += " dB";
		}
		int x, y;
		FontRenderContext frc = gClipped.getFontRenderContext();
		TextLayout layout = new TextLayout(label, gClipped.getFont(), frc);
		if (amplitudeLabelSide == amplitudeLabelSideRight
				|| (amplitudeLabelSide == amplitudeLabelSideFlag && !leftFlag)
				|| (amplitudeLabelSide == amplitudeLabelSideAntiFlag && leftFlag)) {
			// Example: cursor at 100, spacing 4, text advance 40 gives x = 104 on the right, 56 on
			// the left and round(100 - 4 - 20) = 76 when centred.
			x = xBase + amplitudeLabelSpacing;
		} else if (amplitudeLabelSide == amplitudeLabelSideCenter) {
			x = Math.round(xBase - amplitudeLabelSpacing - layout.getAdvance()
					/ 2f);
		} else {
			x = Math.round(xBase - amplitudeLabelSpacing - layout.getAdvance());
		}
		// Flip only corrects overflow: a label past the field's left edge moves right of the
		// cursor, one reaching the right edge moves left. The left test runs first, so a label too
		// wide for both sides ends on the right.
		if (amplitudeLabelFlip) {
			// respond to flip
			if (x < bounds.x + insets.left) {
				x = xBase + amplitudeLabelSpacing;
			} else if (x + layout.getAdvance() >= bounds.x + bounds.width
					- insets.right) {
				x = Math.round(xBase - amplitudeLabelSpacing - layout
						.getAdvance());
			}
		}
		switch (amplitudeLabelPosition) {
		// Top: baseline one ascent below the top inset, then pushed down by the spacing. Bottom:
		// baseline one descent above the bottom inset, raised by the spacing. Any stagger moves
		// both down.
		case amplitudeLabelPositionAtTop:
			y = Math.round(bounds.y + insets.top + layout.getAscent()
					+ calculateStagger(stagger, layout))
					+ amplitudeLabelSpacing;
			break;
		case amplitudeLabelPositionAtBottom:
			y = Math.round(bounds.y + bounds.height - insets.bottom
					- layout.getDescent() + calculateStagger(stagger, layout))
					- amplitudeLabelSpacing;
			break;
		// Floating puts the baseline on the plotted curve's row for this amplitude, plus any
		// stagger.
		case amplitudeLabelPositionFloating:
		default:
			y = yFromAmp(bounds, insets, yAxis, yRange, a)
					+ Math.round(calculateStagger(stagger, layout));
			break;
		}
		drawAmplitudeLabel(gClipped, x, y, label);
	}

	/**
	 * One line height (ascent plus descent) only for the second label when staggering is enabled,
	 * otherwise zero. Example: ascent 10, descent 3 drops the label 13 px.
	 */
	private float calculateStagger(boolean stagger, TextLayout layout) {
		return (stagger && amplitudeLabelStagger2nd) ? layout.getAscent()
				+ layout.getDescent() : 0f;
	}

	private void drawAmplitudeLabel(Graphics2D g2d, int x, int y, String label) {
		// draw the label
		g2d.drawString(label, x, y);
	}

	/**
	 * Order matters: the cache is refreshed before repaint and forwarding so listeners and the
	 * next paint see new data. Cursor-only changes skip the refresh because labels read amplitudes
	 * directly at paint time.
	 */
	@Override
	public void changed(DocumentChange changeType) {
		if (!changeType.equals(DocumentChange.CURSORS)) {
			this.updateAmps();
		}
		this.repaint();
		this.changeManager.changed(changeType);
	}

	/**
	 * Replaces both arrays, sampling the amplitude at each document frequency with the current
	 * averaging; a new averaging count takes effect only at the next non-cursor change.
	 */
	private void updateAmps() {
		freqs = freqDomainDoc.getFrequencies();
		amps = new float[freqs.length];
		for (int i = 0; i < freqs.length; i++) {
			amps[i] = freqDomainDoc.getAmplitude(freqs[i], spectraToAverageOver);
		}
	}

	/**
	 * Routed through changed, so updates and direct changes behave the same.
	 */
	@Override
	public void update(DocumentChange changeType) {
		this.changed(changeType);
	}

	@Override
	public void addReference(IChangeableDocument ref, DocumentChange changeType) {
		changeManager.addReference(ref, changeType);
	}

	@Override
	public void removeReference(IChangeableDocument ref,
			DocumentChange changeType) {
		changeManager.removeReference(ref, changeType);
	}

	public int getSpectraToAverageOver() {
		return this.spectraToAverageOver;
	}

	/**
	 * Zero or negative values are ignored and the previous count kept.
	 */
	public void setSpectraToAverageOver(int spectraToAverageOver) {
		if (spectraToAverageOver > 0) {
			this.spectraToAverageOver = spectraToAverageOver;
		}
	}

	public IViewableFreqDomainDocument getFreqDomainDoc() {
		return freqDomainDoc;
	}

	public int getNumberOfFrequencyCursors() {
		return this.numberOfFrequencyCursors;
	}

	/**
	 * Any value is stored; zero or negative values draw no frequency cursors.
	 */
	public void setNumberOfFrequencyCursors(int numberOfFrequencyCursors) {
		this.numberOfFrequencyCursors = numberOfFrequencyCursors;
	}

	public int getNumberOfAmplitudeCursors() {
		return this.numberOfAmplitudeCursors;
	}

	public void setNumberOfAmplitudeCursors(int numberOfAmplitudeCursors) {
		this.numberOfAmplitudeCursors = numberOfAmplitudeCursors;
	}

	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	/**
	 * The stroke is rebuilt at once so the next paint uses the new width.
	 */
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		this.setStroke();
	}

	private void setStroke() {
		stroke = new BasicStroke(strokeWidth);
	}

	public float getCursorStrokeWidth() {
		return this.cursorStrokeWidth;
	}

	public void setCursorStrokeWidth(float cursorStrokeWidth) {
		this.cursorStrokeWidth = cursorStrokeWidth;
		this.setCursorStroke();
	}

	public Color getCursor1Color() {
		return cursor1Color;
	}

	public void setCursor1Color(Color cursor1Color) {
		this.cursor1Color = cursor1Color;
	}

	public Color getCursor2Color() {
		return cursor2Color;
	}

	public void setCursor2Color(Color cursor2Color) {
		this.cursor2Color = cursor2Color;
	}

	public Color getAmpCursor1Color() {
		return ampCursor1Color;
	}

	public void setAmpCursor1Color(Color ampCursor1Color) {
		this.ampCursor1Color = ampCursor1Color;
	}

	public boolean isDrawCursorExtensions() {
		return this.drawCursorExtensions;
	}

	public void setDrawCursorExtensions(boolean drawCursorExtensions) {
		this.drawCursorExtensions = drawCursorExtensions;
	}

	private void setCursorStroke() {
		cursorStroke = new BasicStroke(cursorStrokeWidth);
	}

	public Color getFieldColor() {
		return this.fieldColor;
	}

	public void setFieldColor(Color fieldColor) {
		this.fieldColor = fieldColor;
	}

	public Color getEdgeColor() {
		return this.edgeColor;
	}

	public void setEdgeColor(Color edgeColor) {
		this.edgeColor = edgeColor;
	}

	public int getEdgeStrokeWidth() {
		return this.edgeStrokeWidth;
	}

	public void setEdgeStrokeWidth(int edgeStrokeWidth) {
		this.edgeStrokeWidth = edgeStrokeWidth;
	}

	public int getCornerSize() {
		return this.cornerSize;
	}

	public void setCornerSize(int cornerSize) {
		this.cornerSize = cornerSize;
	}

	public String getXAxisCaption() {
		return this.xAxisCaption;
	}

	public void setXAxisCaption(String xAxisCaption) {
		this.xAxisCaption = xAxisCaption;
	}

	public String getYAxisCaption() {
		return this.yAxisCaption;
	}

	public void setYAxisCaption(String yAxisCaption) {
		this.yAxisCaption = yAxisCaption;
	}

	public Color getCaptionColor() {
		return this.captionColor;
	}

	public void setCaptionColor(Color captionColor) {
		this.captionColor = captionColor;
	}

	public float getCaptionSize() {
		return this.captionSize;
	}

	public void setCaptionSize(float captionSize) {
		this.captionSize = captionSize;
	}

	public int getXAxisCaptionSpacing() {
		return xAxisCaptionSpacing;
	}

	public void setXAxisCaptionSpacing(int xAxisCaptionSpacing) {
		this.xAxisCaptionSpacing = xAxisCaptionSpacing;
	}

	public int getYAxisCaptionSpacing() {
		return yAxisCaptionSpacing;
	}

	public void setYAxisCaptionSpacing(int yAxisCaptionSpacing) {
		this.yAxisCaptionSpacing = yAxisCaptionSpacing;
	}

	public boolean getShowAmplitudeLabel() {
		return this.showAmplitudeLabel;
	}

	public void setShowAmplitudeLabel(boolean showAmplitudeLabel) {
		this.showAmplitudeLabel = showAmplitudeLabel;
	}

	public int getAmplitudeLabelPosition() {
		return this.amplitudeLabelPosition;
	}

	/**
	 * Values other than the three position constants are ignored without error.
	 */
	public void setAmplitudeLabelPosition(int amplitudeLabelPosition) {
		if (amplitudeLabelPosition == amplitudeLabelPositionFloating
				|| amplitudeLabelPosition == amplitudeLabelPositionAtTop
				|| amplitudeLabelPosition == amplitudeLabelPositionAtBottom) {
			this.amplitudeLabelPosition = amplitudeLabelPosition;
		}
	}

	public boolean isAmplitudeLabelStagger2nd() {
		return amplitudeLabelStagger2nd;
	}

	public void setAmplitudeLabelStagger2nd(boolean amplitudeLabelStagger2nd) {
		this.amplitudeLabelStagger2nd = amplitudeLabelStagger2nd;
	}

	public boolean isAmplitudeLabelFlip() {
		return this.amplitudeLabelFlip;
	}

	public void setAmplitudeLabelFlip(boolean amplitudeLabelFlip) {
		this.amplitudeLabelFlip = amplitudeLabelFlip;
	}

	public int getAmplitudeLabelSide() {
		return this.amplitudeLabelSide;
	}

	/**
	 * Values other than the five side constants are ignored without error.
	 */
	public void setAmplitudeLabelSide(int amplitudeLabelSide) {
		if (amplitudeLabelSide == amplitudeLabelSideRight
				|| amplitudeLabelSide == amplitudeLabelSideLeft
				|| amplitudeLabelSide == amplitudeLabelSideFlag
				|| amplitudeLabelSide == amplitudeLabelSideAntiFlag
				|| amplitudeLabelSide == amplitudeLabelSideCenter) {
			this.amplitudeLabelSide = amplitudeLabelSide;
		}
	}

	public Color getAmplitudeLabelColor1() {
		return this.amplitudeLabelColor1;
	}

	public void setAmplitudeLabelColor1(Color amplitudeLabelColor1) {
		this.amplitudeLabelColor1 = amplitudeLabelColor1;
	}

	public Color getAmplitudeLabelColor2() {
		return this.amplitudeLabelColor2;
	}

	public void setAmplitudeLabelColor2(Color amplitudeLabelColor2) {
		this.amplitudeLabelColor2 = amplitudeLabelColor2;
	}

	public Font getAmplitudeLabelFont() {
		return this.amplitudeLabelFont;
	}

	public void setAmplitudeLabelFont(Font amplitudeLabelFont) {
		this.amplitudeLabelFont = amplitudeLabelFont;
	}

	public boolean getAmplitudeLabeldB() {
		return this.amplitudeLabeldB;
	}

	public void setAmplitudeLabeldB(boolean amplitudeLabeldB) {
		this.amplitudeLabeldB = amplitudeLabeldB;
	}

	public int getAmplitudeLabelSpacing() {
		return amplitudeLabelSpacing;
	}

	public void setAmplitudeLabelSpacing(int amplitudeLabelSpacing) {
		this.amplitudeLabelSpacing = amplitudeLabelSpacing;
	}

}
