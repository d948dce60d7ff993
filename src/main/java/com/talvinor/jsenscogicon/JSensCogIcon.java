/*
 * Paints a square Swing icon of a cog wheel. paintIcon builds one closed outline by calling
 * appendTooth once per tooth; each call adds a radial flank, an outer arc, a second flank and an
 * inner arc. It then fills and strokes that outline and draws a round centre hole over it in the
 * host component's background colour. All geometry comes from size and margin through radius,
 * which the constructor and setMargin keep in step.
 */
package com.talvinor.jsenscogicon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

import javax.swing.Icon;

public class JSensCogIcon implements Icon
{
	public static final Color defaultEdgeColor= Color.BLACK;
	public static final int defaultEdgeWidth= 1 ;
	public static final Color defaultColor= Color.WHITE;
	public static final double defaultMargin= 1;
	public static final int defaultTeeth= 8;
	public static final double defaultToothHeightFraction= 0.2;
	public static final Color defaultHoleEdgeColor= Color.black;
	public static final int defaultHoleEdgeWidth= 1;
	public static final int defaultHoleRadius= 3;
	private Color edgeColor= defaultEdgeColor;
	private int edgeWidth= defaultEdgeWidth;
	private Color color= defaultColor;
	private double margin= defaultMargin;
	private int teeth= defaultTeeth;
	private double toothHeightFraction= defaultToothHeightFraction;
	private Color holeEdgeColor= defaultHoleEdgeColor;
	private int holeEdgeWidth= defaultHoleEdgeWidth;
	private int holeRadius= defaultHoleRadius;

	private final int size;
	/**
	 * Outer radius of the cog, size / 2.0 - margin; for size 32 and the default margin 1 it is 15,
	 * so the cog's centre sits at x + 16, y + 16.
	 */
	private double radius;

	public JSensCogIcon(int size)
	{
		super();
		this.size= size;
		this.radius= size / 2.0 - margin;
	}

	@Override
	public int getIconHeight()
	{
		return size;
	}

	@Override
	public int getIconWidth()
	{
		return size;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Starts null so the first tooth's path becomes the outline; each later tooth is joined by
		// a line to the previous tooth's end point.
		Path2D.Double cogOutline= null;
		for(int tooth= 0; tooth < teeth; tooth++)
			cogOutline= appendTooth(cogOutline, tooth, x, y);
		// Closing draws a line from the last inner arc's end back to the first tooth's start
		// point, completing the ring.
		cogOutline.closePath();
		Graphics2D g2d= (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(color);
		g2d.fill(cogOutline);
		g2d.setColor(edgeColor);
		g2d.setStroke(new BasicStroke(edgeWidth));
		g2d.draw(cogOutline);
		// The hole shares the teeth's centre, margin + radius from the icon's corner, and is
		// filled with the component's background so it reads as a cut-out; its border is drawn
		// after the fill so the fill does not cover it.
		Shape hole= new Ellipse2D.Double(
				x + margin + radius - holeRadius, y + margin + radius - holeRadius, 2 * holeRadius, 2 * holeRadius);
		g2d.setColor(c.getBackground());
		g2d.fill(hole);
		g2d.setColor(holeEdgeColor);
		g2d.setStroke(new BasicStroke(holeEdgeWidth));
		g2d.draw(hole);
	}

	/**
	 * Builds one tooth as an open path running counterclockwise on screen. Each tooth owns 360 /
	 * teeth degrees, the first half at the outer radius and the second half at the inner radius r.
	 * With 8 teeth and fraction 0.2 on radius 15, r is 12 and tooth 1 starts at 45 degrees; its
	 * outer arc runs from 45 to 67.5 degrees and its inner arc from 67.5 to 90. The sine term is
	 * subtracted because screen y grows downward, which keeps the points in line with Arc2D's
	 * angles.
	 */
	private Path2D.Double appendTooth(Path2D.Double cogOutline, int tooth, int outerX, int outerY)
	{
		Path2D.Double toothOutline= new Path2D.Double();
		double r= (1 - toothHeightFraction) * radius;
		double x= outerX + margin + radius
				+ r * Math.cos(tooth * 2.0 * Math.PI / teeth);
		double y= outerY + margin + radius
				- r * Math.sin(tooth * 2.0 * Math.PI / teeth);
		toothOutline.moveTo(x, y);
		x= outerX + margin + radius + radius * Math.cos(tooth * 2.0 * Math.PI / teeth);
		y= outerY + margin + radius - radius * Math.sin(tooth * 2.0 * Math.PI / teeth);
		toothOutline.lineTo(x, y);
		// Arc2D takes the bounding square of the full circle, a start angle and an extent in
		// degrees; type 0 is an open arc, and appending with connect true draws a line from the
		// current point to the arc's start.
		Arc2D.Double toothArc= new Arc2D.Double(outerX + margin, outerY + margin, 2 * radius, 2 * radius,
				tooth * 360.0 / teeth, 180.0 / teeth, 0);
		toothOutline.append(toothArc, true);
		x= outerX + margin + radius + r * Math.cos((tooth + 0.5) * 2.0 * Math.PI / teeth);
		y= outerY + margin + radius - r * Math.sin((tooth + 0.5) * 2.0 * Math.PI / teeth);
		toothOutline.lineTo(x, y);
		// Bounding square of the inner circle, inset by radius - r on each side so it shares the
		// outer circle's centre.
		toothArc= new Arc2D.Double(outerX + margin + (radius - r), outerY + margin + (radius - r), 2 * r, 2 * r,
				(tooth + 0.5) * 360.0 / teeth, 180.0 / teeth, 0);
		toothOutline.append(toothArc, true);
		if(cogOutline == null)
			cogOutline= toothOutline;
		else
			cogOutline.append(toothOutline, true);
		return cogOutline;
	}

	public Color getEdgeColor()
	{
		return this.edgeColor;
	}

	public void setEdgeColor(Color edgeColor)
	{
		this.edgeColor= edgeColor;
	}

	public int getEdgeWidth()
	{
		return this.edgeWidth;
	}

	public void setEdgeWidth(int edgeWidth)
	{
		this.edgeWidth= edgeWidth;
	}

	public Color getColor()
	{
		return this.color;
	}

	public void setColor(Color color)
	{
		this.color= color;
	}

	public double getMargin()
	{
		return this.margin;
	}

	public void setMargin(double margin)
	{
		this.margin= margin;
		this.radius= size / 2.0 - margin;
	}

	public int getTeeth()
	{
		return this.teeth;
	}

	public void setTeeth(int teeth)
	{
		this.teeth= teeth;
	}

	public double getToothHeightFraction()
	{
		return this.toothHeightFraction;
	}

	public void setToothHeightFraction(double toothHeightFraction)
	{
		this.toothHeightFraction= toothHeightFraction;
	}

	public Color getHoleEdgeColor()
	{
		return this.holeEdgeColor;
	}

	public void setHoleEdgeColor(Color holeEdgeColor)
	{
		this.holeEdgeColor= holeEdgeColor;
	}

	public int getHoleEdgeWidth()
	{
		return this.holeEdgeWidth;
	}

	public void setHoleEdgeWidth(int holeEdgeWidth)
	{
		this.holeEdgeWidth= holeEdgeWidth;
	}

	public int getHoleRadius()
	{
		return this.holeRadius;
	}

	public void setHoleRadius(int holeRadius)
	{
		this.holeRadius= holeRadius;
	}

}
