package waveview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JPanel;

import zallavio.IChangeableDocument;

/**
 * GUI Component to display and manipulate vowel position in the vowel
 * quadrilateral.
 */

public class VQView extends JPanel
        implements IChangeableDocument, IHeightBacknessProvider, MouseListener,
                   MouseMotionListener
{

    public static final Color defaultHandleColor = Color.blue;
    public static final Color defaultHandleDisabledColor = Color.darkGray;
    public static final Color defaultHandleEdgeColor = Color.LIGHT_GRAY;
    public static final int defaultHandleEdgeWidth = 1;
    public static final Color defaultDividerColor = Color.lightGray;
    public static final Color defaultEdgeColor = Color.lightGray;
    public static final Color defaultInteriorColor = Color.white;
    public static final Color defaultCaptionColor = Color.LIGHT_GRAY;
    public static final float defaultIPAChartFraction = 12F;
    public static final float defaultLegendChartFraction = 16F;

    private ChangeableView changeManager = new ChangeableView();

    /**
     * The position of the vowel handle. The center of the handle is
     * the position of the vowel.
     */
    private Point handlePosition;
    /**
     * Will the handle be displayed?
     */
    private Boolean showHandle;
    /**
     * Foreground color of the handle. The handle is filled with this
     * color.
     */
    private Color handleColor;
    /**
     * Color of the handle when the component is disabled
     */
    private Color handleDisabledColor;
    /**
     * The edge color of the handle.
     */
    private Color handleEdgeColor;
    /**
     * The edge width of the handle.
     */
    private int handleEdgeWidth;
    /**
     * The radius of the vowel handle.
     */
    private int handleRadius;
    /**
     * The color of the internal boundaries of the vowel
     * quadrilateral.
     */
    private Color dividerColor;
    /**
     * The width of the division lines in the vowel quadrilateral.
     */
    private int dividerWidth;
    /**
     * The color of the outer edge of the quadrilateral.
     */
    private Color edgeColor;
    /**
     * The edge width of the outer edge of the quadrilateral.
     */
    private int edgeWidth;
    /**
     * The color of the background inside the quadrilateral
     */
    private Color interiorColor;

    /**
     * The length of one section of the quadrilateral, in pixels.
     */
    private float sectionLength;
    /**
     * Extra space beyond "perfect" four-section framing in the
     * horizontal direction.
     */
    private float excessX;
    /**
     * Extra space beyond "perfect" three-section framing in the
     * vertical direction.
     */
    private float excessY;
    /**
     * The GeneralPath object created from drawing the edges of the
     * vowel quadrilaterals. Used in mouse event calculations.
     */
    private GeneralPath outline = null;

    /**
     * Listeners of VQEvents
     */
    private ArrayList<VQEventListener> vqEventListeners;

    private IHandleConstraint handleConstraint;

    /**
     * Keeps the handle inside the drawn quadrilateral. It reads outline, so it can only run after
     * the first paint, and the mouse handlers check for that. The right edge is vertical, while
     * the left edge slants from the top-left corner to the middle of the bottom. That is why x is
     * clamped only on the right and the left side is handled with the slope.
     */
    IHandleConstraint outlineConstraint = new IHandleConstraint() {

        // Changes p in place and returns it, or returns handlePosition unchanged. applyConstraints
        // passes handlePosition itself, so there the test on the field is a test on p.
        public Point applyConstraint(Point p) {

            // nothing to do if the handle is inside the quadrilateral
            if (outline.contains(handlePosition)) {
                return handlePosition;
            }

            // find out the boundaries of the quadrilateral
            final Rectangle bounds = outline.getBounds();

            // include the line segments
            if (p.y < bounds.y) {
                p.y = bounds.y;
            } else if (p.y >= bounds.y + bounds.height) {
                // Shape bounds exclude the bottom and right boundary, so the last row inside is y
                // + height - 1.
                p.y = bounds.y + bounds.height - 1;
            }
            // There is no clamp on the left. A point left of the slanted edge is moved along its
            // row below.
            if (p.x >= bounds.x + bounds.width) {
                p.x = bounds.x + bounds.width - 1;
            }

            // check for containment
            if (outline.contains(p)) {
                return p;
            }

            // special case for p at the top of the quad, boundary
            // point may not be on the outline line but should still
            // be on the line
            if (p.y == bounds.y) {
                p.y = bounds.y;
                p.x = bounds.x;
            } else {
                // Find the extension of the slope to find the
                // nearest point
                final double m = -0.5;
                // Moves the point along its row onto the slanted left edge, not to the nearest
                // point by distance. The edge runs from backness 0 at height 1 to backness 0.5 at
                // height 0, so backness = 0.5 - 0.5 * height. For example, height 0.5 gives
                // backness 0.25, one section right of the frame's left side.
                final double vowelHeight = y2Height(p.y);
                final double vowelBackness = 0.5 + vowelHeight * m;
                p.x = backness2X(vowelBackness);
            }

            return p;

        }

    };

    /**
     * List of IPA characters to display.
     */
    private ArrayList<TextDecoration> textDecorations;

    /**
     * Chart values
     */
    private String[] xAxisCaptions;
    private String[] yAxisCaptions;
    private Color captionColor;
    private float captionSize;

    /**
     * How close the captions are to the chart frame (in pixels).
     * Default is 0 which places them immediately adjacent to the
     * frame.
     */
    private int xAxisCaptionSpacing;
    private int yAxisCaptionSpacing;
    /**
     * If false, then the y axis captions are staggered (like a mirror
     * image of the traditional layout) If true, the captions are
     * placed in a vertical, left aligned display (like a text format
     * display application)
     */
    private boolean yAxisCaptionsLeftAligned;

    /**
     * The IPA font size is the height of the component divided by
     * this value.
     */
    private float ipaChartFraction;
    /**
     * The legend font size is the height of the component divided by
     * this value.
     */
    private float legendChartFraction;

    /**
     * List of legend entries drawn below the quadrilateral.
     */
    private ArrayList<TextDecoration> legends;

    /**
     * Font to contain the IPA glyph characters.
     */
    private Font baseFont;
    private Font ipaFont;
    private Font legendFont;

    /**
     * Enumerated format types for putting legend on chart
     */
    private LegendFormat legendFormat;

    public static enum LegendFormat {
        legendStackBottomRight(0), legendSingleRowBottom(1);

        private final int index;

        private LegendFormat(int index) {
            this.index = index;
        }
    }

    /**
     * Default constructor for VQView.
     */
    public VQView() {

        /*
         * Initialize values
         */
        showHandle = true;
        handleColor = defaultHandleColor;
        handleDisabledColor = defaultHandleDisabledColor;
        handleEdgeColor = defaultHandleEdgeColor;
        handleEdgeWidth = defaultHandleEdgeWidth;
        handlePosition = new Point(0, 0);
        handleRadius = 1;
        dividerColor = defaultDividerColor;
        dividerWidth = 1;
        edgeColor = defaultEdgeColor;
        edgeWidth = 2;
        interiorColor = defaultInteriorColor;

        vqEventListeners = new ArrayList<VQEventListener>();
        handleConstraint = null;
        textDecorations = new ArrayList<TextDecoration>();

        // initial chart values based on constants
        final String[] xAxis = { "Front", "Center", "Back" };
        xAxisCaptions = xAxis;
        final String[] yAxis = { "Close", "Close-mid", "Open-mid", "Open" };
        yAxisCaptions = yAxis;
        captionColor = defaultCaptionColor;
        captionSize = 10F;
        xAxisCaptionSpacing = 0;
        yAxisCaptionSpacing = 0;
        yAxisCaptionsLeftAligned = false;
        ipaChartFraction = defaultIPAChartFraction;
        legendChartFraction = defaultLegendChartFraction;

        // New objects with initial values
        legends = new ArrayList<TextDecoration>();
        legendFormat = LegendFormat.legendStackBottomRight;

        // load the font resource once; sized fonts are derived from it
        try {
            // If loading fails, the exception is only printed and baseFont stays null.
            // deriveIPAFont and deriveLegendFont both read baseFont.
            final InputStream is = getClass().getResourceAsStream(
                    "/Voces-Regular.ttf");

            baseFont = Font.createFont(Font.TRUETYPE_FONT, is);

            // close the resource when finished
            is.close();

        } catch (final FontFormatException ffe) {
            ffe.printStackTrace();
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        }

        // Add mouse listeners (this class)
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

    }

    /**
     * Component initialization. Based on the dimensions of the
     * component, set starting values of the handle position and radius.
     */
    public void init() {

        // Initialize the handle position to the mid-point of the
        // component.
        final Dimension s = this.getSize();
        // Uses the current size, so it must be called after layout; with size 0 the handle starts
        // at (0, 0). For the radius, a width of 400 gives ceil(10) = 10, and at 160 px or less the
        // minimum of 5 applies.
        this.handlePosition = new Point(s.width / 2, s.height / 2);

        // Default radius based on width of component, at least 5
        handleRadius = (int) Math.max(5, Math.round(Math.ceil(s.width / 40.0)));

        // force repaint. Is this safe?
        repaint();

    }

    /**
     * Return the component's y value that the quadrilateral would have for
     * the provided vowel height
     * 
     * @param vowelHeight The height to be converted
     */
    private int height2Y(double vowelHeight) {
        // Inverse of y2Height. The drawable height is 3 * sectionLength; height 1 maps to the top
        // of the frame and 0 to the bottom. With a 400 x 240 panel and no insets, the section is
        // 80 and excessY is 0, so height 0.5 gives y 120. excessX and excessY are set only in
        // paintComponent; before the first paint they are 0 and the whole inner size is used.
        final Insets insets = this.getInsets();
        final double h = this.getSize().height - insets.top - insets.bottom
                - this.excessY;
        final int y = (int) Math
                .round(h - vowelHeight * h + this.excessY / 2.0 + insets.top);

        return y;
    }

    /**
     * Calculate the height for a given component y value that the
     * quadrilateral would have produced.
     * 
     * @param y The y value to be converted
     */
    private double y2Height(int y) {

        // Inverse of height2Y without rounding. Points above the frame give values over 1 and
        // points below it give values under 0.
        final Insets insets = this.getInsets();
        final double h = this.getSize().height - insets.top - insets.bottom
                - this.excessY;

        final double vowelHeight = (h - y + this.excessY / 2.0 + insets.top)
                / h;

        return vowelHeight;
    }

    /**
     * Return the quadrilateral x value for the given backness
     * 
     * @param vowelBackness Backness to be converted
     */
    private int backness2X(double vowelBackness) {

        // The drawable width is 4 * sectionLength, with backness 0 at the left end of the top edge
        // and 1 at the right edge. With a 400 x 240 panel, the section is 80 and excessX is 80, so
        // backness 0 gives x 40, 0.5 gives 200 and 1 gives 360.
        final Insets insets = this.getInsets();
        final double w = this.getSize().width - insets.left - insets.right
                - this.excessX;
        final int x = (int) Math.round(vowelBackness * w + this.excessX / 2.0
                + insets.left);

        return x;

    }

    /**
     * Return the backness value for the given quadrilateral x value
     * 
     * @param x The x value to be converted
     */
    private double x2Backness(int x) {

        // Inverse of backness2X without rounding. Values fall outside 0 to 1 beyond the frame's
        // top edge.
        final Insets insets = this.getInsets();
        final double w = this.getSize().width - insets.left - insets.right
                - this.excessX;

        final double vowelBackness = (x - this.excessX / 2.0 - insets.left) / w;

        return vowelBackness;

    }

    /**
     * Get the vowel height (0 = open, 1 = closed)
     */
    public double getVowelHeight() {
        return y2Height(this.handlePosition.y);
    }

    /**
     * Change the vowel handle position to the given height. Changes
     * coordinates of the handlePosition point to map to the provided
     * height.
     * 
     * @param vowelHeight The requested vowel height (0 = open, 1 =
     *            closed)
     */
    public void setVowelHeight(double vowelHeight) {
        // Changes the existing Point in place, so a Point passed to setHandlePosition or returned
        // by getHandlePosition sees the change. No constraint is applied and no repaint is made.
        this.handlePosition.y = height2Y(vowelHeight);

    }

    /**
     * Get the vowel backness (0 = front, 1 = back)
     */
    public double getVowelBackness() {
        return x2Backness(this.handlePosition.x);
    }

    /**
     * Change the vowel handle position to the given backness. Changes
     * coordinates of the handlePosition point to map to the provided
     * backness.
     * 
     * @param vowelBackness The requested vowel backness (0 = front, 1 =
     *            back)
     */
    public void setVowelBackness(double vowelBackness) {
        this.handlePosition.x = backness2X(vowelBackness);
    }

    /**
     * Paint the component based on current settings.
     * 
     * @see javax.swing.JPanel.paintComponent
     * @param g The Graphics context to use (should be a Graphics2D object)
     */
    public void paintComponent(Graphics g) {

        // Each paint rebuilds sectionLength, the excess values and outline. The coordinate
        // conversions and the mouse handling read these, so they follow the last painted size.
        super.paintComponent(g);

        // All drawing will be done with a Graphics2D object, so that
        // paths can be used as the boundaries.
        Graphics2D g2D = (Graphics2D) g;

        Dimension s = this.getSize();
        Insets insets = this.getInsets();

        // Calculate the smallest length of the sections, in pixels.
        // This depends on the size and shape of the pane.
        sectionLength =
                Math.min((s.width - insets.left - insets.right) / 4.0F,
                        (s.height - insets.top - insets.bottom) / 3.0F);

        // Example: for 400 x 240 with no insets, min(100, 80) = 80, so excessX = 80 and excessY =
        // 0. The frame is then centred with 40 px on each side.
        excessX =
                s.width - insets.left - insets.right - (4.0F * sectionLength);
        excessY =
                s.height - insets.top - insets.bottom - (3.0F * sectionLength);

        // Translate by the insets and excess space in the component.
        int actualTop = Math.round(insets.top + (excessY / 2F));
        int actualLeft = Math.round(insets.left + (excessX / 2F));

        // Outline

        // Build from the outside in
        outline = new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);
        // The corners are top-left, top-right, bottom-right and bottom-middle; closing the path
        // draws the slanted front edge.
        outline.moveTo(actualLeft, actualTop);
        outline.lineTo(actualLeft + (4F * sectionLength), actualTop);
        outline.lineTo(actualLeft + (4F * sectionLength), actualTop
                + (3F * sectionLength));
        outline.lineTo(actualLeft + (2F * sectionLength), actualTop
                + (3F * sectionLength));
        outline.closePath();

        // Turn on antialiasing
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Fill first
        g2D.setColor(interiorColor);
        // Fill before drawing so the edge stroke, centred on the path, is not painted over.
        g2D.fill(outline);

        // Draw edges next
        g2D.setColor(edgeColor);
        g2D.setStroke(new BasicStroke(edgeWidth));
        g2D.draw(outline);

        // Dividers
        GeneralPath dividers = new GeneralPath();
        // The first divider runs from the middle of the top edge to three sections along the
        // bottom. The other two run from the right edge to the slanted edge at one and two
        // sections down, where that edge lies 2/3 and 4/3 sections from the left.
        dividers.moveTo(actualLeft + 2F * sectionLength, actualTop);
        dividers.lineTo(actualLeft + 3F * sectionLength, actualTop
                + 3F * sectionLength);
        dividers.moveTo(actualLeft + 4F * sectionLength, actualTop
                + sectionLength);
        dividers.lineTo(actualLeft + 2F * sectionLength
                / 3F, actualTop + sectionLength);
        dividers.moveTo(actualLeft + 4F * sectionLength, actualTop
                + 2F * sectionLength);
        dividers.lineTo(actualLeft + 4F * sectionLength / 3F, actualTop
                + 2F * sectionLength);

        g2D.setColor(this.dividerColor);
        g2D.setStroke(new BasicStroke(this.dividerWidth));
        g2D.draw(dividers);

        // The captions and legends
        drawEdgingItems(g2D, outline.getBounds());

        // Add the IPA characters
        if (!textDecorations.isEmpty()) {
            for (TextDecoration td : textDecorations) {
                drawIPA(g2D, td);
            }
        }

        // Handle
        if (this.showHandle) {
            // Drawn last, on top of the chart. showHandle must not be null, since it is unboxed
            // here.
            this.drawHandle(g2D, this.handlePosition,
                    this.isEnabled() ? this.handleColor
                            : this.handleDisabledColor, this.handleRadius);
        }

    }

    /**
     * Draws the captions and legend, depending on the state of those
     * fields.
     * 
     * @param g2d Graphics2D context to use
     * @param quadrilateralBounds Bounding Rectangle of the quadrilateral
     */
    protected void drawEdgingItems(Graphics2D g2d, Rectangle quadrilateralBounds) {

        // Captions use the component's own font, not the loaded base font.
        final Font font = this.getFont().deriveFont(captionSize);

        g2d.setColor(captionColor);

        // Backness (x-axis)
        if (xAxisCaptions != null) {
            drawBacknessCaptions(g2d, quadrilateralBounds, font);
        }

        // Height (y-axis)
        if (yAxisCaptions != null) {
            if (yAxisCaptionsLeftAligned) {
                drawLeftAlignedHeightCaptions(g2d, quadrilateralBounds, font);
            } else {
                drawStaggeredHeightCaptions(g2d, quadrilateralBounds, font);
            }
        }

        // Legend
        if (!legends.isEmpty()) {
            // The legend font is derived once from the height; later resizes or
            // setLegendChartFraction do not change it.
            if (legendFont == null) {
                deriveLegendFont();
            }
            drawLegends(g2d, quadrilateralBounds, legendFont);
        }

    }

    /**
     * Captions for the backness components (x-axis)
     * 
     * Implementation: draw the front, center and back captions above the
     * top edge, skipping null or empty ones.
     */
    private void drawBacknessCaptions(Graphics2D g2d,
            Rectangle quadrilateralBounds, Font font) {

        final FontRenderContext frc = g2d.getFontRenderContext();

        // Assumes three captions. Null or empty ones are skipped because TextLayout rejects them.
        for (int i = 0; i < 3; i++) {
            // caption values
            String caption = xAxisCaptions[i];
            if (caption == null || caption.isEmpty()) {
                continue;
            }
            // text layout
            TextLayout layout = new TextLayout(caption, font, frc);
            float width = (float) layout.getBounds().getWidth();

            // position to draw string
            g2d.setFont(font);
            float x;
            float y;
            // The baseline is the frame's top edge, so the text sits above it; xAxisCaptionSpacing
            // raises it further.
            if (i == 0) {
                // front
                x = quadrilateralBounds.x;
                y = quadrilateralBounds.y;
            } else if (i == 1) {
                // center
                x =
                        quadrilateralBounds.x
                                + (quadrilateralBounds.width / 2F) - width / 2F;
                y = quadrilateralBounds.y;
            } else {
                // back
                x = quadrilateralBounds.x + quadrilateralBounds.width - width;
                y = quadrilateralBounds.y;
            }

            // adjust caption y based on spacing field
            layout.draw(g2d, x, (y - xAxisCaptionSpacing));

        }

    }

    /**
     * Implementation: draw the captions for the heights (y-axis)
     * left-aligned at the left edge of the component
     */
    private void
            drawLeftAlignedHeightCaptions(Graphics2D g2d,
                    Rectangle quadrilateralBounds, Font font) {

        final FontRenderContext frc = g2d.getFontRenderContext();

        // Four captions, one per row line at 0, 1/3, 2/3 and the full height of the bounds. Unlike
        // the backness captions, none may be null or empty, since TextLayout rejects those.
        for (int i = 0; i < 4; i++) {

            String caption = yAxisCaptions[i];

            // text layout
            TextLayout layout = new TextLayout(caption, font, frc);
            float height = (float) layout.getBounds().getHeight();

            // position to draw string
            float x = 0F;
            float y;

            // close
            if (i == 0) {
                y =
                        quadrilateralBounds.y - height / 2F
                                + layout.getAscent() - layout.getDescent();
            }
            // close-mid
            else if (i == 1) {
                y =
                        quadrilateralBounds.y + quadrilateralBounds.height
                                / 3f - height / 2F + layout.getAscent()
                                - layout.getDescent();
            }
            // open-mid
            else if (i == 2) {
                y =
                        quadrilateralBounds.y + 2F
                                * quadrilateralBounds.height / 3f - height
                                / 2F + layout.getAscent() - layout.getDescent();
            }
            // open
            else {
                y =
                        quadrilateralBounds.y + quadrilateralBounds.height
                                - height / 2F + layout.getAscent()
                                - layout.getDescent();
            }

            // TODO adjust y based on yAxisCaptionSpacing

            layout.draw(g2d, x, y);

        }

    }

    private void
            drawStaggeredHeightCaptions(Graphics2D g2d,
                    Rectangle quadrilateralBounds, Font font) {

        final FontRenderContext frc = g2d.getFontRenderContext();

        for (int i = 0; i < 4; i++) {

            String caption = yAxisCaptions[i];

            // text layout
            TextLayout layout = new TextLayout(caption, font, frc);
            float height = (float) layout.getBounds().getHeight();
            float width = (float) layout.getBounds().getWidth();

            // position to draw string
            float x;
            float y;

            // close
            if (i == 0) {
                // Each caption ends yAxisCaptionSpacing px left of where the slanted edge crosses
                // its row. That point lies 0, 1/6, 1/3 and 1/2 of the bounds width from the left,
                // because the edge spans two of the four sections over three rows.
                x =
                        quadrilateralBounds.x - width
                                - this.yAxisCaptionSpacing;
                y =
                        quadrilateralBounds.y - height / 2F
                                + layout.getAscent() - layout.getDescent();
            }
            // close-mid
            else if (i == 1) {
                x =
                        quadrilateralBounds.x + quadrilateralBounds.width / 6f
                                - width - this.yAxisCaptionSpacing;
                y =
                        quadrilateralBounds.y + quadrilateralBounds.height
                                / 3f - height / 2F + layout.getAscent()
                                - layout.getDescent();
            }
            // open-mid
            else if (i == 2) {
                x =
                        quadrilateralBounds.x + quadrilateralBounds.width / 3f
                                - width - this.yAxisCaptionSpacing;
                y =
                        quadrilateralBounds.y + 2F
                                * quadrilateralBounds.height / 3f - height
                                / 2F + layout.getAscent() - layout.getDescent();
            }
            // open
            else {
                x =
                        quadrilateralBounds.x + quadrilateralBounds.width / 2f
                                - width - this.yAxisCaptionSpacing;
                y =
                        quadrilateralBounds.y + quadrilateralBounds.height
                                - height / 2F + layout.getAscent()
                                - layout.getDescent();
            }

            layout.draw(g2d, x, y);

        }

    }

    /**
     * Draws the legends according to the current legendFormat.
     * 
     * @param g2d
     * @param quadrilateralBounds
     */
    private void drawLegends(Graphics2D g2d, Rectangle quadrilateralBounds,
            Font font) {

        // context to build text
        FontRenderContext frc = g2d.getFontRenderContext();

        // get line height
        TextLayout layout = new TextLayout("J", font, frc);
        // Line height is the ascent plus descent of "J"; leading is not added.
        float lineHeight = layout.getAscent() + layout.getDescent();

        // default font and graphics values
        g2d.setFont(font);

        // draw based on the format
        switch (this.legendFormat) {

        // legendFormat must not be null, because switching on null throws.
        case legendStackBottomRight:
            drawLegendsStackBottomRight(g2d, quadrilateralBounds, font, frc,
                    lineHeight);
            break;
        case legendSingleRowBottom:
            drawLegendsSingleRowBottom(g2d, quadrilateralBounds, font, frc,
                    lineHeight);
            break;
        default:
            // this shouldn't happen
            drawLegendsStackBottomRight(g2d, quadrilateralBounds, font, frc,
                    lineHeight);
            break;
        }

    }

    private void
            drawLegendsStackBottomRight(Graphics2D g2d,
                    Rectangle quadrilateralBounds, Font font,
                    FontRenderContext frc, float lineHeight) {

        float lineX;
        float lineY;

        lineY = quadrilateralBounds.y + quadrilateralBounds.height;

        // text decorations in legend order
        for (TextDecoration t : this.legends) {

            // layout for decoration's text
            TextLayout layout = new TextLayout(t.text, font, frc);

            // Advances before drawing, so the first baseline is one line below the frame's bottom.
            // Each entry is right-aligned to the frame's right edge.
            lineY += lineHeight;// Default space between lines
            lineX =
                    quadrilateralBounds.x + quadrilateralBounds.width
                            - layout.getAdvance();
            // Draw it in the decoration's color
            g2d.setColor(t.color);
            layout.draw(g2d, lineX, lineY);
        }

    }

    /**
     * Puts the initial and final elements in the legend in a single row below
     * the quadrilateral.
     * 
     * @param g2d
     * @param quadrilateralBounds
     * @param font
     * @param frc
     * @param lineHeight
     */
    private void
            drawLegendsSingleRowBottom(Graphics2D g2d,
                    Rectangle quadrilateralBounds, Font font,
                    FontRenderContext frc, float lineHeight) {

        // Just reusing variable names. Not really x and y, but x and y
        // used in drawing
        float lineX;
        float lineY;
        TextDecoration t;
        TextLayout layout;

        lineY = quadrilateralBounds.y + quadrilateralBounds.height + lineHeight;

        // first
        t = this.legends.get(0);
        layout = new TextLayout(t.text, font, frc);
        lineX = 0F;
        g2d.setColor(t.color);
        layout.draw(g2d, lineX, lineY);

        // last
        t = this.legends.get(this.legends.size() - 1);
        layout = new TextLayout(t.text, font, frc);
        lineX = this.getWidth() - layout.getAdvance();
        g2d.setColor(t.color);
        layout.draw(g2d, lineX, lineY);

    }

    /**
     * Draw the vowel handle onto the Graphics2D context
     * 
     * @param g Graphics context
     * @param position position to center the handle on.
     * @param color The color of the handle
     * @param radius The radius of the (circular) handle.
     */
    protected void drawHandle(Graphics2D g, Point position, Color color,
            int radius) {
        g.setColor(color);
        // The handle is cut off at the quadrilateral's edge; the old clip is restored afterwards,
        // so the border and children painted later are not clipped. The edge oval is drawn
        // handleEdgeWidth wide.
        Shape oldClip = g.getClip();
        g.setClip(outline);
        g.fillOval(position.x - radius, position.y - radius, 2 * radius,
                2 * radius);
        if (this.handleEdgeWidth > 0) {
            g.setColor(handleEdgeColor);
            g.setStroke(new BasicStroke(this.handleEdgeWidth));
            g.drawOval(position.x - radius, position.y - radius, 2 * radius,
                    2 * radius);
        }
        g.setClip(oldClip);

    }

    protected void drawIPA(Graphics2D g, TextDecoration td) {

        // The font is derived once, at first use, from the current height. While ipaFont is set,
        // resizing or setIpaChartFraction has no effect.
        if (ipaFont == null) {
            deriveIPAFont();
        }

        // The FontRenderContext needed to figure out how much space a
        // text string will take
        FontRenderContext frc = g.getFontRenderContext();
        TextLayout layout = new TextLayout(td.text, ipaFont, frc);

        // a default "circle" like character should be used to more
        // reliably position the characters
        TextLayout oLayout = new TextLayout("o", ipaFont, frc);

        // width of the object
        float width = (float) layout.getBounds().getWidth();
        // properly adjusts for decorations
        float oHeight = (float) oLayout.getBounds().getHeight();

        // position for the object
        int x = backness2X(td.location.x);
        // location.x holds backness and location.y holds height, as stored by addIPA.
        int y = height2Y(td.location.y);

        // Draw the character centered on the vowel position
        g.setFont(ipaFont);
        g.setColor(td.color);
        // The text's visual width is centred on the vowel. The baseline sits half the height of
        // "o" below the vowel, so a plain letter's body is centred and marks above or below do not
        // shift it.
        layout.draw(g, x - width / 2F, y + oHeight / 2F);

    }

    private void deriveIPAFont() {
        // Example: a height of 240 with fraction 12 gives a 20 pt font.
        ipaFont = baseFont.deriveFont(this.getHeight() / ipaChartFraction);

    }

    /**
     * Character.toChars throws IllegalArgumentException for an invalid code point, and a
     * supplementary code point becomes two chars.
     */
    public void addIPA(int codePoint, double height, double backness,
            Color color) {
        addIPA(new String(Character.toChars(codePoint)), height, backness, color);

    }

    public void addIPA(String string, double height, double backness,
            Color color) {

        // Stored as (backness, height) and converted to pixels at every paint, so IPA symbols
        // follow resizing, unlike the handle and the constraints.
        final Point2D.Double where = new Point2D.Double(backness, height);
        TextDecoration td = new TextDecoration();
        td.text = string;
        td.location = where;
        td.color = color;
        textDecorations.add(td);

    }

    public void clearIPA() {
        textDecorations.clear();
    }

    public void removeIPA(String s) {
        // Removes only the first match. The break right after remove is needed, because continuing
        // the for-each could throw ConcurrentModificationException.
        for (TextDecoration td : textDecorations) {
            if (td.text.equals(s)) {
                textDecorations.remove(td);
                break;
            }
        }
    }

    public void removeIPA(int codePoint) {

        final String temp = new String(Character.toChars(codePoint));
        // Removes only the first match; the break keeps the loop from continuing after remove.
        for (TextDecoration td : textDecorations) {
            if (temp.equals(td.text)) {
                textDecorations.remove(td);
                break;
            }
        }

    }

    public float getIpaChartFraction() {
        return ipaChartFraction;
    }

    /**
     * Takes effect only if set before the IPA font is first derived.
     */
    public void setIpaChartFraction(float ipaChartFraction) {
        this.ipaChartFraction = ipaChartFraction;
    }

    private void deriveLegendFont() {
        legendFont = baseFont.deriveFont(this.getHeight()
                / this.getLegendChartFraction());
    }

    public void addLegend(String s, Color c) {
        final TextDecoration l = new TextDecoration();
        l.text = s;
        l.color = c;
        legends.add(l);
    }

    public void clearLegend() {
        legends.clear();
    }

    public void removeLegend(String s) {
        for (TextDecoration td : legends) {
            if (td.text.equals(s)) {
                legends.remove(td);
                break;
            }
        }
    }

    public float getLegendChartFraction() {
        return legendChartFraction;
    }

    /**
     * Takes effect only if set before the legend font is first derived.
     */
    public void setLegendChartFraction(float legendChartFraction) {
        this.legendChartFraction = legendChartFraction;
    }

    public LegendFormat getLegendFormat() {
        return legendFormat;
    }

    public void setLegendFormat(LegendFormat legendFormat) {
        this.legendFormat = legendFormat;
    }

    @Override
    public void changed(DocumentChange changeType) {

        // changed repaints and forwards to changeManager, while update only repaints.
        this.repaint();

        // Notify (and have the listener viewer update) those
        // models/views that depend on this view (is this correct?)
        changeManager.changed(changeType);

    }

    /*
     * No updates other than redraw.
     */
    @Override
    public void update(DocumentChange changeType) {

        this.repaint();

    }

    @Override
    public void addReference(IChangeableDocument ref, DocumentChange changeType) {

        // Let the changeManager do this work
        changeManager.addReference(ref, changeType);

    }

    @Override
    public void removeReference(IChangeableDocument ref,
            DocumentChange changeType) {

        // Let the changeManager do the work
        changeManager.removeReference(ref, changeType);

    }

    /*************************************************************************************
     * ACCESSOR AND MODIFIER METHODS
     *************************************************************************************/

    public Point getHandlePosition() {
        return handlePosition;
    }

    public void setHandlePosition(Point handlePosition) {
        // Stores the caller's Point. setVowelHeight, setVowelBackness and the outline constraint
        // may change it in place.
        this.handlePosition = handlePosition;
    }

    public Color getHandleColor() {
        return handleColor;
    }

    public void setHandleColor(Color handleColor) {
        this.handleColor = handleColor;
    }

    public Color getHandleEdgeColor() {
        return handleEdgeColor;
    }

    public void setHandleEdgeColor(Color handleEdgeColor) {
        this.handleEdgeColor = handleEdgeColor;
    }

    public int getHandleEdgeWidth() {
        return handleEdgeWidth;
    }

    public void setHandleEdgeWidth(int handleEdgeWidth) {
        this.handleEdgeWidth = handleEdgeWidth;
    }

    public int getHandleRadius() {
        return handleRadius;
    }

    public void setHandleRadius(int handleRadius) {
        this.handleRadius = handleRadius;
    }

    public Color getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(Color dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public Color getEdgeColor() {
        return edgeColor;
    }

    public void setEdgeColor(Color edgeColor) {
        this.edgeColor = edgeColor;
    }

    public int getEdgeWidth() {
        return edgeWidth;
    }

    public void setEdgeWidth(int edgeWidth) {
        this.edgeWidth = edgeWidth;
    }

    public Color getInteriorColor() {
        return interiorColor;
    }

    public void setInteriorColor(Color interiorColor) {
        this.interiorColor = interiorColor;
    }

    public Boolean getShowHandle() {
        return showHandle;
    }

    public void setShowHandle(Boolean showHandle) {
        // Must not be null, because paintComponent unboxes it.
        this.showHandle = showHandle;
    }

    public String getXAxisCaption(int i) {
        if (i < 0 || i >= xAxisCaptions.length) {
            return null;
        }
        return xAxisCaptions[i];
    }

    public void setXAxisCaption(int i, String xAxisCaption) {
        // Out-of-range indices are ignored. The arrays keep fixed lengths of 3 and 4, which the
        // drawing loops rely on.
        if (i < 0 || i >= xAxisCaptions.length) {
            return;
        }
        this.xAxisCaptions[i] = xAxisCaption;
    }

    public String getYAxisCaption(int i) {
        if (i < 0 || i >= yAxisCaptions.length) {
            return null;
        }
        return yAxisCaptions[i];
    }

    public void setYAxisCaption(int i, String yAxisCaption) {
        if (i < 0 || i >= yAxisCaptions.length) {
            return;
        }
        // Must not be null or empty, because height captions go to TextLayout without a check.
        this.yAxisCaptions[i] = yAxisCaption;
    }

    public Color getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(Color captionColor) {
        this.captionColor = captionColor;
    }

    public float getCaptionSize() {
        return captionSize;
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

    public boolean getYAxisCaptionsLeftAligned() {
        return yAxisCaptionsLeftAligned;
    }

    public void setYAxisCaptionsLeftAligned(boolean yAxisCaptionsLeftAligned) {
        this.yAxisCaptionsLeftAligned = yAxisCaptionsLeftAligned;
    }

    /*************************************************************************************
     * MOUSELISTENER INTERFACE METHODS
     *************************************************************************************/

    @Override
    public void mouseDragged(MouseEvent me) {

        // only respond if enabled
        if (!this.isEnabled()) {
            return;
        }

        // Only once the outline has been painted
        if (outline != null) {
            // Drags are accepted anywhere once the outline exists; the outline constraint brings
            // the point back to the quadrilateral.
            handleMouseEvent(me, true);
            fireVQEvent(new VQEvent(this, VQEvent.VQEventType.drag));
        }

    }

    @Override
    public void mouseMoved(MouseEvent e) {

    }

    @Override
    public void mouseClicked(MouseEvent me) {
        // Click -> press -> release.

    }

    @Override
    public void mouseEntered(MouseEvent me) {

    }

    @Override
    public void mouseExited(MouseEvent me) {

    }

    @Override
    public void mousePressed(MouseEvent me) {

        // only respond if enabled
        if (!this.isEnabled()) {
            return;
        }

        // 1. Is pointer in the quadrilateral?
        if ((outline != null) && (outline.contains(me.getPoint()))) {
            handleMouseEvent(me, true);
            fireVQEvent(new VQEvent(this, VQEvent.VQEventType.press));
        }

    }

    @Override
    public void mouseReleased(MouseEvent me) {

        // 1. Is pointer in the quadrilateral?
        if (isEnabled() && outline != null && outline.contains(me.getPoint())) {
            handleMouseEvent(me, false);
        }

        // 2. Fire
        fireVQEvent(new VQEvent(this, VQEvent.VQEventType.release));
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // HANDLE EVENTS
    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Handle the press/drag/release events depending on the contained
     * value of adjusting.
     * 
     * @param me The MouseEvent
     * @param adjusting If true, the vowel position is being adjusted,
     *            if false, the mouse release ended the adjustments
     */
    private void handleMouseEvent(MouseEvent me, boolean adjusting) {

        // MouseEvent.getPoint returns a new Point, so the constraints' in-place edits do not reach
        // a Point a caller obtained earlier.
        this.handlePosition = me.getPoint();
        applyConstraints();

        // Only notify change if adjusting; if mouse has been
        // released, content no longer changing (change in SELECTION,
        // not content). Is it correct to use the change type of model
        // changed?
        if (adjusting) {
            this.changed(DocumentChange.CONTENT);
        }

    }

    // /////////////////////////////////
    // VOWEL HANDLE EVENTS
    // ///////////////////////////////////
    public void addVQEventListener(VQEventListener listener) {
        vqEventListeners.add(listener);
    }

    public void removeVQEventListener(VQEventListener listener) {
        if (vqEventListeners.contains(listener)) {
            vqEventListeners.remove(listener);
        }
    }

    public void clearVQEventListeners() {
        vqEventListeners.clear();
    }

    private void fireVQEvent(VQEvent vqe) {

        // Iterates backwards by index, so the most recently added listener is called first. A
        // listener may also remove itself during its callback without another being skipped.
        for (int i = vqEventListeners.size() - 1; i >= 0; i--) {

            final VQEventListener l = vqEventListeners.get(i);

            // Using switch instead of a loop to call different methods
            // Hardcoded, so adding more types requires changing this code
            switch (vqe.getEventType()) {
            // This class never fires click; only press, drag and release are fired.
            case click:
                l.clicked(vqe);
                break;
            case press:
                l.pressed(vqe);
                break;
            case drag:
                l.dragged(vqe);
                break;
            case release:
                l.released(vqe);
                break;
            default:
                break;
            }

        }

    }

    // //////////////////////
    // IHandle Related
    // //////////////////////
    private void applyConstraints() {

        // The outline constraint runs first, then the user constraint. The user constraint's
        // result is not checked against the outline again.
        handlePosition = outlineConstraint.applyConstraint(handlePosition);
        if (handleConstraint != null) {
            handlePosition = handleConstraint.applyConstraint(handlePosition);
        }
    }

    /**
     * public IHandleConstraint definition, so the provided constraints may be
     * utilized by other components
     */
    public static interface IHandleConstraint {
        /**
         * May change p in place or return another Point; the result becomes handlePosition.
         */
        Point applyConstraint(Point p);
    }

    public void setHandleConstraint(IHandleConstraint constraint) {
        this.handleConstraint = constraint;
    }

    public IHandleConstraint getHandleConstraint() {
        return handleConstraint;
    }

    /**
     * Propagates changes in the foreground color onto the JPanel's
     * components.
     * 
     * @param fg The new foreground color.
     */
    @Override
    public void setForeground(Color fg) {

        super.setForeground(fg);
        for (Component c : this.getComponents()) {
            c.setForeground(fg);
        }

    }

    /**
     * A simple IHandleConstraint that forces points to fall on a line. Uses the
     * begin and end point of the line to determine the proper constraint.
     */
    public class LineSegmentConstraint implements IHandleConstraint {

        final Point start;
        final Point end;
        final boolean isVertical;
        final boolean isHorizontal;

        /**
         * Endpoints are converted to pixels when constructed, using the sizes from the last paint,
         * so the constraint does not follow later resizing. Vertical and horizontal are decided by
         * exact equality of the inputs.
         */
        public LineSegmentConstraint(double v1Height, double v1Backness,
                double v2Height, double v2Backness) {
            this.start =
                    new Point(backness2X(v1Backness), height2Y(v1Height));
            this.end = new Point(backness2X(v2Backness), height2Y(v2Height));
            isVertical = v1Backness == v2Backness;
            isHorizontal = v1Height == v2Height;

        }

        @Override
        public Point applyConstraint(Point p) {
            Point result;

            if (isVertical) {

                final int ymin = Math.min(start.y, end.y);
                final int ymax = Math.max(start.y, end.y);
                result =
                        new Point(start.x, Math.max(ymin, Math.min(ymax, p.y)));

            } else if (isHorizontal) {

                final int xmin = Math.min(start.x, end.x);
                final int xmax = Math.max(start.x, end.x);
                result =
                        new Point(Math.max(xmin, Math.min(xmax, p.x)), start.y);

            } else {

                // General case, for a line with neither horizontal
                // nor vertical slope

                /*
                 * (y = m*x + b) => ((x - p.x)^2 + (y-p.y)^2 ==
                 * x^2(m^2+1) - x(2p.x + 2m b) + p.x^2+p.y^2+b^2- 2
                 * p.y*b
                 */

                final double m = (start.y - end.y) / (double) (start.x - end.x);
                // This branch divides by start.x - end.x, so the two ends must map to different
                // pixel columns.
                final double b = start.y - m * start.x;

                // Foot of the perpendicular from p to the line. Example: start (0,0) and end
                // (10,10) give m 1 and b 0, so p (10,0) gives x0 5 and y0 5.
                double x0 = (p.x + m * p.y - m * b) / (m * m + 1.0);
                double y0 = m * x0 + b;

                final int xmin = Math.min(start.x, end.x);
                final int xmax = Math.max(start.x, end.x);

                // Keep in bounds
                if (x0 < xmin) {
                    // Past either end, the point snaps to the endpoint with that x.
                    x0 = xmin;
                    y0 = (xmin == start.x ? start.y : end.y);
                } else if (x0 > xmax) {
                    x0 = xmax;
                    y0 = (xmax == start.x ? start.y : end.y);
                }

                result = new Point((int) Math.round(x0), (int) Math.round(y0));

            }

            return result;

        }
    }

    public class PointConstraint implements IHandleConstraint {

        final Point point;

        public PointConstraint(double vHeight, double vBackness) {
            point =
                    new Point(backness2X(vBackness), height2Y(vHeight));
        }

        @Override
        public Point applyConstraint(Point p) {
            // Ignores p and returns a copy of the fixed point, so in-place changes to the handle
            // leave the constraint where it is.
            return new Point(point);
        }

    }

    /**
     * Text drawn on the chart, with its position and color.
     */
    public class TextDecoration {
        /**
         * location stays null for legend entries; only text and color are read for them.
         */
        protected String text;
        protected Point2D.Double location;
        protected Color color;
    }

}
