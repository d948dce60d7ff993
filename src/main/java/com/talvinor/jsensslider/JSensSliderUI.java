package com.talvinor.jsensslider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * Look and feel delegate for a JSensSlider.
 */
public class JSensSliderUI extends ComponentUI {

	public static ComponentUI createUI(JComponent c) {
		// A new delegate per component, because each instance keeps its own slider reference and
		// listeners.
		return new JSensSliderUI();
	}

	protected JSensSlider sensSlider;

	protected MouseListener mouseListener;

	protected MouseMotionListener mouseMotionListener;

	protected ChangeListener changeListener;

	private int desiredPointerHeight = 10;
	
	private int desiredPointerWidth = 10;

	private Color trackColor;

	private int trackWidth;

	private Color trackEdgeColor;

	private int trackEdgeWidth;

	private int trackEdgeCornerRadius;

	private Color pointerColor;
	
	private Color pointerEdgeColor;
	
	private int pointerEdgeWidth;

	public static final boolean defaultPaintTicks = false;

	private boolean paintTicks;

	public static final Color defaultMajorTickColor = Color.white;

	private Color majorTickColor;

	public static final Color defaultMinorTickColor = Color.white;

	private Color minorTickColor;

	public static final int defaultMajorTickLength = 10;

	private int majorTickLength;

	public static final int defaultMinorTickLength = 5;

	private int minorTickLength;

	public static final int defaultMajorTickSpacing = -1;

	private int majorTickSpacing;

	public static final int defaultMinorTickSpacing = -1;

	private int minorTickSpacing;

	/** Font used to draw labels */
	private Font tickFont = null;

	public static final boolean defaultPaintLabels = false;

	/** Whether labels are painted */
	private boolean paintLabels = false;

	/** Label table used to draw labels from */
	private Dictionary<Integer, JLabel> labelTable = null;

	public void installUI(JComponent c) {
		// Must be assigned first, since installListeners dereferences sensSlider.
		sensSlider = (JSensSlider) c;
		installDefaults();
		installComponents();
		installListeners();
	}

	public void uninstallUI(JComponent c) {
		// Listeners are removed before sensSlider is cleared, because uninstallListeners still
		// dereferences it.
		c.setLayout(null);
		uninstallListeners();
		uninstallComponents();
		uninstallDefaults();
		sensSlider = null;
	}

	public void installDefaults() {
		// tick defaults (major and minor)
		paintTicks = defaultPaintTicks;
		majorTickColor = defaultMajorTickColor;
		minorTickColor = defaultMinorTickColor;
		majorTickLength = defaultMajorTickLength;
		minorTickLength = defaultMinorTickLength;
		majorTickSpacing = defaultMajorTickSpacing;
		minorTickSpacing = defaultMinorTickSpacing;
	}

	public void installComponents() {
	}

	public void installListeners() {
		mouseListener = new MouseListener() {
			public void mouseClicked(MouseEvent me) {
			}
			public void mouseEntered(MouseEvent me) {
			}
			public void mouseExited(MouseEvent me) {
			}
			// Pressing sets the value at once, so a click moves the pointer without a drag.
			public void mousePressed(MouseEvent me) {
				// mark the value as adjusting while the mouse is held down
				sensSlider.getModel().setValueIsAdjusting(true);				
				setSliderValue(me);
			}
			// Adjusting is cleared before the final setValue so that the last change event reports
			// valueIsAdjusting false. Listeners waiting for the end of a drag then see the
			// released value.
			public void mouseReleased(MouseEvent me) {
				// adjusting is finished once the mouse is released
				sensSlider.getModel().setValueIsAdjusting(false);				
				setSliderValue(me);
			}
		};
		sensSlider.addMouseListener(mouseListener);
		mouseMotionListener = new MouseMotionListener() {
			public void mouseDragged(MouseEvent me) {
				// mark the value as adjusting while dragging
				sensSlider.getModel().setValueIsAdjusting(true);				
				setSliderValue(me);
			}
			public void mouseMoved(MouseEvent me) {
			}
		};
		sensSlider.addMouseMotionListener(mouseMotionListener);
		// Repaints on every model change, including values set in code rather than by the mouse.
		changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				sensSlider.repaint();
			}
		};
		// Registered on the model rather than the component, so it must be removed from the same
		// model in uninstallListeners.
		sensSlider.getModel().addChangeListener(changeListener);
	}

	public void uninstallDefaults() {
		// nothing needs removing at the moment
	}

	public void uninstallComponents() {
		// there are no components to uninstall at the moment
	}

	public void uninstallListeners() {
		sensSlider.removeMouseListener(mouseListener);
		mouseListener = null;
		sensSlider.removeMouseMotionListener(mouseMotionListener);
		mouseMotionListener = null;
		sensSlider.getModel().removeChangeListener(changeListener);
		changeListener = null;
	}

	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		paintVectorSlider(g);
	}	
	
	private void paintVectorSlider(Graphics g) {
		Insets insets = sensSlider.getInsets();
		// Graphics2D needed to draw smooth polygon and curved rectangle
		Graphics2D g2d = (Graphics2D)g;
		// half of the horizontal padding around the track
		int halfPadWidth = (int)Math.round((getTrackWidth(insets)-trackWidth) / 2d);
		// turn such graphics hint on for 
		// afterwards drawing of values, pointer, ticks, labels, etc. 
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// now draw rectangle (rectangular slider's background)
		g2d.setColor(trackColor);
		// The track is drawn before the pointer so the pointer stays visible on top of it.
		g2d.fillRoundRect(insets.left+halfPadWidth, insets.top, trackWidth, getTrackHeight(insets), trackEdgeCornerRadius, trackEdgeCornerRadius);
		// draw the line edge of rectangle (new stroke width and color may be set)
		g2d.setStroke(new BasicStroke(trackEdgeWidth));
		g2d.setColor(trackEdgeColor);
		g2d.drawRoundRect(insets.left+halfPadWidth, insets.top, trackWidth, getTrackHeight(insets), trackEdgeCornerRadius, trackEdgeCornerRadius);
		// finally draw selected value i.e. pointer on slider
		paintVectorPointer(g2d, insets);
		// if respective properties are set (greater than zero) then paint ticks and labels;
		// ticks only while paintTicks is on
		// distance between rectangles edge and ticks/labels
		int gap = 5;
		if(paintTicks) {
			paintVectorTicks(g2d, insets, halfPadWidth, gap);
		}
		paintVectorLabels(g2d, insets, halfPadWidth, gap);		
	}
	
	private void paintVectorPointer(Graphics2D g2d, Insets insets) {
		// get location of current value of slider
		Point pointerCenter = value2Location(sensSlider.getValue());
		// calculate half width, half height depending on desired width and height
		int halfWidth = (int)Math.round(desiredPointerWidth / 2d);
		int halfHeight = (int)Math.round(desiredPointerHeight / 2d);
		// initialize coordinates
		int[] xs = new int[3];
		int[] ys = new int[3];
		// calculate and assign coordinates of desired triangular pointer
		xs[0] = xs[1] = pointerCenter.x-halfWidth;
		xs[2] = pointerCenter.x+halfWidth;				
		ys[0] = pointerCenter.y+halfHeight;
		ys[1] = pointerCenter.y-halfHeight;
		ys[2] = pointerCenter.y;
		// now draw the triangular
		g2d.setColor(pointerColor);
		g2d.fillPolygon(xs, ys, 3);
		// draw the line edge of triangular pointer (new stroke width and color may be set)
		g2d.setStroke(new BasicStroke(pointerEdgeWidth));
		g2d.setColor(pointerEdgeColor);
		g2d.drawPolygon(xs, ys, 3);
	}
	
	private void paintVectorTicks(Graphics2D g2d, Insets insets, int halfPadWidth, int gap) {
		// paint minor ticks
		if(minorTickLength > 0 && minorTickSpacing > 0) {					
			drawTicks(g2d, insets, trackEdgeCornerRadius, sensSlider.getModel().getMinimum(), sensSlider.getModel().getMaximum(), sensSlider.getOrientation(), sensSlider.getWidth(), sensSlider.getHeight(), halfPadWidth, trackWidth, trackEdgeWidth, minorTickColor, minorTickSpacing, minorTickLength, gap);
		}								
		// paint major ticks
		if(majorTickLength > 0 && majorTickSpacing > 0) {
			drawTicks(g2d, insets, trackEdgeCornerRadius, sensSlider.getModel().getMinimum(), sensSlider.getModel().getMaximum(), sensSlider.getOrientation(), sensSlider.getWidth(), sensSlider.getHeight(), halfPadWidth, trackWidth, trackEdgeWidth, majorTickColor, majorTickSpacing, majorTickLength, gap);			
		}									
	}
	
// draw major/minor ticks depending on colors and spacing to the right of the slider
// currently only the vertical orientation is supported
	private static void drawTicks(Graphics2D g2d, Insets insets, int roundedCornerRadius, int min, int max, int orientation, int panelWidth, int panelHeight, int halfPadWidth, int trackWidth, int trackEdgeWidth, Color tickColor, int tickSpacing, int tickLength, int gap) {
		if(orientation != SwingConstants.VERTICAL) {
			return;
		}
		else {											
			// calculate x position of ticks to have desired distance with left/right of slider and ticks' length
			int x0 = insets.left+halfPadWidth+trackWidth+(int)Math.round(trackEdgeWidth / 2d)+gap;
			// The tick end is clamped so ticks never extend past the right inset.
			int x1 = Math.min(x0+tickLength, panelWidth-insets.right);
			// calculate y position on vertical line where respective ticks which have to be drawn
			int yRange = panelHeight-insets.top-insets.bottom-roundedCornerRadius;			
			// draw respective ticks
			g2d.setStroke(new BasicStroke(1.0f));
			g2d.setColor(tickColor);
			// Only called with tickSpacing > 0, so u always advances and the loop ends. u is a
			// double, so the fraction below is computed without integer division.
			for(double u=min; u<=max; u+=tickSpacing) {
				// find respective y/location of ticks counting from bottom of vertical slider, as
				// the labels and the pointer do
				double uFrac = (u-min)/(max-min);
				// Example: top inset 5, height 110, bottom inset 5, radius 10 give yRange 90; u 25
				// in 0..100 gives 5+0.25*90+5 = 32.5, rounded to 33, drawn at 110-33 = 77. Half the
				// corner radius is kept clear at each end.
				int y = (int)Math.round(insets.top+uFrac*yRange+roundedCornerRadius/2.0F);
				g2d.drawLine(x0, panelHeight-y, x1, panelHeight-y);
			}
		}
	}

	private void paintVectorLabels(Graphics2D g2d, Insets insets, int halfPadWidth, int gap) {
		// Labels are re-added as child components on every paint, so old ones are removed first to
		// avoid duplicates, and also when none are painted now.
		sensSlider.removeAll();
		if(labelTable == null || labelTable.size() <= 0) {
			return;
		}
		if(paintLabels) {
			drawLabels(g2d, insets, trackEdgeCornerRadius, sensSlider.getModel().getMinimum(), sensSlider.getModel().getMaximum(), sensSlider.getOrientation(), sensSlider.getWidth(), sensSlider.getHeight(), halfPadWidth, trackWidth, trackEdgeWidth, majorTickLength, gap, labelTable);
		}
	}
	
	private void drawLabels(Graphics2D g2d, Insets insets, int roundedCornerRadius, int minimum, int maximum, int orientation, int width, int height, int halfPadWidth, int trackWidth, int trackEdgeWidth, int tickLength, int gap, Dictionary<Integer, JLabel> labelTable) {
		// A non-vertical slider is left without labels; paintVectorLabels has removed the old ones.
		if(orientation != SwingConstants.VERTICAL) {
			return;
		}
		else {											
			// calculate x position of start of labels and setting end point of labels depending on gap
			int x0 = insets.left+halfPadWidth+trackWidth+(int)Math.round(trackEdgeWidth / 2d)+gap;
			// Labels start past the tick length (the major length is passed in) plus one more gap.
			int x1 = x0+tickLength+gap;
			// calculate y position on vertical line where respective labels which have to be drawn
			int yRange = height-insets.top-insets.bottom-roundedCornerRadius;			
			// place respective labels
			// step #1 get all slider values of label table
			Enumeration<Integer> sliderValue = labelTable.keys();
			// step #2 get parameters of each value
			while(sliderValue.hasMoreElements()) {
				Integer u = sliderValue.nextElement();
				JLabel label = labelTable.get(u);
				if(tickFont != null) {
					label.setFont(tickFont);
				}
				// find respective y/location of label counting from bottom of vertical slider
				double uFrac = ((double)u-minimum)/(double)(maximum-minimum);
				int y = (int)Math.round(insets.top+uFrac*yRange+roundedCornerRadius/2.0F);
				FontMetrics fm = label.getFontMetrics(label.getFont());
				int labelWidth = fm.stringWidth(label.getText());
				int labelHeight = fm.getHeight();
				label.setSize(labelWidth, labelHeight);
				// Measured up from the bottom, so the label for the minimum sits near the bottom,
				// as the pointer from value2Location does. Half the label height is subtracted to
				// centre the text on its value.
				label.setLocation(x1, (int)Math.round(height-y-label.getHeight() / 2d));
				label.setBackground(sensSlider.getBackground());
				label.setForeground(sensSlider.getForeground());
				label.setVisible(true);
				sensSlider.add(label);					
			}
		}
	}

	/**
	 * Space between the left and right insets, not the configured trackWidth field.
	 */
	private int getTrackWidth(Insets insets) {
		return sensSlider.getWidth()-insets.left-insets.right;
	}

	private int getTrackHeight(Insets insets) {
		return sensSlider.getHeight()-insets.top-insets.bottom;
	}

	// maps a point in the slider's coordinates
	// to the corresponding slider value
	public int location2Value(Point p) {
		Insets insets = sensSlider.getInsets();
		int v;
		BoundedRangeModel model = sensSlider.getModel();
		float screenMin, screenMax;				
		float screenValue;
		// horizontal sliders take the value from the x-coord, vertical ones from the y-coord
		if(sensSlider.getOrientation() == SwingConstants.HORIZONTAL) {
			screenMin = insets.left+trackEdgeCornerRadius/2f;
			screenMax = sensSlider.getWidth()-insets.right-trackEdgeCornerRadius/2f;
			screenValue = p.x;				
		}
		else {
			screenMin = sensSlider.getHeight()-insets.bottom-trackEdgeCornerRadius/2f;				
			screenMax = insets.top+trackEdgeCornerRadius/2f;
			screenValue = p.y;
		}
		// Linear map from the pixel span onto the model range. The vertical case uses the same
		// example as value2Location: screenMin 100, screenMax 10 and y 55 give
		// 100*(55-100)/(10-100) = 50. The vertical span runs bottom to top, so the divisor is
		// negative and larger values lie higher up.
		v = Math.round(model.getMinimum()+(model.getMaximum()-model.getMinimum())*(screenValue-screenMin) / (screenMax-screenMin));
		return v;
	}

	/**
	 * getting fraction of the value and multiply with the track's
	 * length minus the corner radius which gives the real
	 * coords of pointer. At the end constructing and returning
	 * x & y of pointer's location in slider
	 */	
	public Point value2Location(float v) {
		Insets insets = sensSlider.getInsets();
		BoundedRangeModel model = sensSlider.getModel();
		// v is a float, so this is a float division and does not truncate to 0 or 1.
		float proportion = (v-model.getMinimum()) / (model.getMaximum()-model.getMinimum());
		Point screenPoint;
		if(sensSlider.getOrientation() == SwingConstants.HORIZONTAL) {
			int trackCenter = insets.top+getTrackHeight(insets) / 2;
			// Half the corner radius is added so the minimum lies inside the rounded end of the
			// track.
			int screenValue = insets.left+Math.round(proportion*(getTrackWidth(insets)-trackEdgeCornerRadius)+trackEdgeCornerRadius/2f);			
			screenPoint = new Point(screenValue, trackCenter);
		}
		else {
			int trackCenter = insets.left+getTrackWidth(insets) / 2;
			// measured from the bottom edge of the track, offset by half of the corner radius
			int screenValue = sensSlider.getHeight()-insets.bottom-Math.round((proportion*(getTrackHeight(insets)-trackEdgeCornerRadius)+trackEdgeCornerRadius/2f));
			screenPoint = new Point(trackCenter, screenValue);
		}
		return screenPoint;
	}

	public int getDesiredPointerHeight() {
		return desiredPointerHeight;
	}
	
	public void setDesiredPointerHeight(int desiredPointerHeight) {
		this.desiredPointerHeight = desiredPointerHeight;
		sensSlider.repaint();
	}

	public int getDesiredPointerWidth() {
		return desiredPointerWidth;
	}
	
	public void setDesiredPointerWidth(int desiredPointerWidth) {
		this.desiredPointerWidth = desiredPointerWidth;
		sensSlider.repaint();
	}

	/**
	 * Mouse input is ignored while the slider is disabled. A point outside the track maps past the
	 * range: with screenMin 100, screenMax 10 and range 0..100, y 0 gives 111.
	 */
	private void setSliderValue(MouseEvent me) {
		if(sensSlider.isEnabled()) {
			int newValue = location2Value(me.getPoint());
			sensSlider.getModel().setValue(newValue);
			sensSlider.repaint();
		}
	}
	
	public Color getTrackColor() {
		return trackColor;
	}

	public void setTrackColor(Color trackColor) {
		this.trackColor = trackColor;
		sensSlider.repaint();
	}

	public int getTrackWidth() {
		return trackWidth;
	}

	public void setTrackWidth(int trackWidth) {
		this.trackWidth = trackWidth;
		sensSlider.repaint();
	}

	public Color getTrackEdgeColor() {
		return trackEdgeColor;
	}

	public void setTrackEdgeColor(Color trackEdgeColor) {
		this.trackEdgeColor = trackEdgeColor;
		sensSlider.repaint();
	}

	public int getTrackEdgeWidth() {
		return trackEdgeWidth;
	}

	public void setTrackEdgeWidth(int trackEdgeWidth) {
		this.trackEdgeWidth = trackEdgeWidth;
		sensSlider.repaint();
	}

	public int getTrackEdgeCornerRadius() {
		return trackEdgeCornerRadius;
	}

	public void setTrackEdgeCornerRadius(int trackEdgeCornerRadius) {
		this.trackEdgeCornerRadius = trackEdgeCornerRadius;
	}

	public Color getPointerColor() {
		return pointerColor;
	}

	public void setPointerColor(Color pointerColor) {
		this.pointerColor = pointerColor;
		sensSlider.repaint();
	}

	public Color getPointerEdgeColor() {
		return pointerEdgeColor;
	}

	public void setPointerEdgeColor(Color pointerEdgeColor) {
		this.pointerEdgeColor = pointerEdgeColor;
	}

	public int getPointerEdgeWidth() {
		return pointerEdgeWidth;
	}

	public void setPointerEdgeWidth(int pointerEdgeWidth) {
		this.pointerEdgeWidth = pointerEdgeWidth;
	}

	public boolean getPaintTicks() {
		return paintTicks;
	}

	public void setPaintTicks(boolean paintTicks) {
		this.paintTicks = paintTicks;
	}

	public Color getMajorTickColor() {
		return majorTickColor;
	}

	public void setMajorTickColor(Color majorTickColor) {
		this.majorTickColor = majorTickColor;
	}

	public Color getMinorTickColor() {
		return minorTickColor;
	}

	public void setMinorTickColor(Color minorTickColor) {
		this.minorTickColor = minorTickColor;
	}

	public int getMajorTickLength() {
		return majorTickLength;
	}

	public void setMajorTickLength(int majorTickLength) {
		this.majorTickLength = majorTickLength;
	}

	public int getMinorTickLength() {
		return minorTickLength;
	}

	public void setMinorTickLength(int minorTickLength) {
		this.minorTickLength = minorTickLength;
	}

	public int getMajorTickSpacing() {
		return majorTickSpacing;
	}

	public void setMajorTickSpacing(int majorTickSpacing) {
		this.majorTickSpacing = majorTickSpacing;
	}

	public int getMinorTickSpacing() {
		return minorTickSpacing;
	}

	public void setMinorTickSpacing(int minorTickSpacing) {
		this.minorTickSpacing = minorTickSpacing;
	}

	public Font getTickFont() {
		return tickFont;
	}

	public void setTickFont(Font tickFont) {
		this.tickFont = tickFont;
	}

	public boolean getPaintLabels() {
		return paintLabels;
	}

	public void setPaintLabels(boolean paintLabels) {
		this.paintLabels = paintLabels;
	}
	
	public Dictionary<Integer, JLabel> getLabelTable() {
		return labelTable;
	}

	public void setLabelTable(Dictionary<Integer, JLabel> labelTable) {
		this.labelTable = labelTable;
	}
	
}
