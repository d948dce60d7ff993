package com.talvinor.jsenscheckbox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalCheckBoxIcon;

/**
 * This class represents a checkbox check icon in which the edge and the check are
 * configurable-color, configurable width, rounded squares.
 * 
 * Adapted from pertinent MetalCheckBoxIcon methods.
 */
public class JSensCheckBoxRoundedSquareIcon extends MetalCheckBoxIcon {
// INSTANCE VARIABLES
	// edge icon variables
	public static final Color defaultEdgeColor = Color.WHITE;
	public static final Color defaultCheckColor = Color.BLUE;
	public static final Color defaultCheckEdgeColor = Color.LIGHT_GRAY;
	private Color edgeColor = defaultEdgeColor;
	private int edgeWidth = 1;
	private int edgeCornerRadius = 3; 			// rounding of the edge corners
	private int edgeOuterMargin = 0; 			// how far from checkbox component this is located: 0 is natural default value.
	private int edgeInnerMargin = 1; 			// gap between the edge and the check

	// check variables
	private Color checkColor = defaultCheckColor;
	private Color checkEdgeColor = defaultCheckEdgeColor;
	private int checkEdgeWidth = 1;
	private int checkEdgeCornerRadius = 2;		// rounding of the check corners

// METHODS
	@Override
	// Painting the interior of this icon to have a rounded square in the check
	protected void drawCheck(Component c, Graphics g, int x, int y) {
		// Casting to AbstractButton rather than JCheckBox lets this icon paint both check boxes
		// and check box menu items, as JSensCheckBoxMenuItemUI uses it.
		AbstractButton cb = (AbstractButton)c;
		Graphics2D g2d = (Graphics2D)g;

		// the check sits inside the edge, offset by the edge margins and width
		int side = Math.min(getIconWidth(), getIconHeight()) - 2*edgeOuterMargin - 2*edgeWidth - 2*edgeInnerMargin;
        // With the defaults and a 13-pixel icon, side = 13 - 0 - 2*1 - 2*1 = 9, and the check
        // starts 2 pixels in from x and y.
        if (cb.isSelected()) {
            g2d.setColor(checkColor);
            // Graphics treats the last two arguments as the full width and height of the corner
            // arc, so a value of 2 rounds each corner by about 1 pixel.
            g2d.fillRoundRect(x + edgeOuterMargin + edgeWidth + edgeInnerMargin, y + edgeOuterMargin + edgeWidth 
            		+ edgeInnerMargin, side, side, checkEdgeCornerRadius, checkEdgeCornerRadius);
            // A width of 0 or less skips the outline; BasicStroke rejects negative widths with an
            // IllegalArgumentException.
            if (checkEdgeWidth > 0) {
	            g2d.setStroke(new BasicStroke(checkEdgeWidth));
	        	g2d.setColor(checkEdgeColor);
	        	g2d.drawRoundRect(x + edgeOuterMargin + edgeWidth + edgeInnerMargin, y + edgeOuterMargin + edgeWidth 
	        			+ edgeInnerMargin, side, side, checkEdgeCornerRadius, checkEdgeCornerRadius);
            }
        }
		
		}
	@Override
	// Painting this icon to have a rounded edge, plus the rounded square check mark replacing the default one from the super class
	public void paintIcon(Component c, Graphics g, int x, int y){
		Graphics2D g2d = (Graphics2D)g;
		// Only the outer margin is subtracted here, because the edge stroke itself outlines the
		// square.
		int side = Math.min(getIconWidth(), getIconHeight()) - 2*edgeOuterMargin;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setStroke(new BasicStroke(edgeWidth));
		g2d.setColor(edgeColor);
		g2d.drawRoundRect(x + edgeOuterMargin, y + edgeOuterMargin, side, side, edgeCornerRadius, edgeCornerRadius);
        // drawCheck runs on the same Graphics after the antialiasing hint is set, so the check is
        // smoothed too, and it is drawn over the edge.
        drawCheck(c, g, x, y);
	}


// ACCESSORS AND MUTATORS	
	// getters
	public Color getEdgeColor() {
		return edgeColor;
	}
	public int getEdgeOuterMargin() {
		return edgeOuterMargin;
	}

	// setters
	public void setEdgeColor(Color edgeColor) {
		this.edgeColor = edgeColor;
	}
	public void setEdgeWidth(int edgeWidth) {
		this.edgeWidth = edgeWidth;
	}
	public int getEdgeWidth() {
		return edgeWidth;
	}
	public void setEdgeCornerRadius(int edgeCornerRadius) {
		this.edgeCornerRadius = edgeCornerRadius;
	}
	public int getEdgeCornerRadius() {
		return edgeCornerRadius;
	}
	public void setEdgeOuterMargin(int edgeOuterMargin) {
		this.edgeOuterMargin = edgeOuterMargin;
	}
	public int getEdgeInnerMargin() {
		return edgeInnerMargin;
	}
	public void setEdgeInnerMargin(int edgeInnerMargin) {
		this.edgeInnerMargin = edgeInnerMargin;
	}
	public Color getCheckColor() {
		return checkColor;
	}
	public void setCheckColor(Color checkColor) {
		this.checkColor = checkColor;
	}
	public Color getCheckEdgeColor() {
		return checkEdgeColor;
	}
	public void setCheckEdgeColor(Color checkEdgeColor) {
		this.checkEdgeColor = checkEdgeColor;
	}
	public int getCheckEdgeWidth() {
		return checkEdgeWidth;
	}
	public void setCheckEdgeWidth(int checkEdgeWidth) {
		this.checkEdgeWidth = checkEdgeWidth;
	}
	public int getCheckEdgeCornerRadius() {
		return checkEdgeCornerRadius;
	}
	public void setCheckEdgeCornerRadius(int checkEdgeCornerRadius) {
		this.checkEdgeCornerRadius = checkEdgeCornerRadius;
	}
}
