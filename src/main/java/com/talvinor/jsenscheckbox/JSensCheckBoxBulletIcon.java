package com.talvinor.jsenscheckbox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;
import javax.swing.plaf.metal.MetalCheckBoxIcon;

/**
 * This class represents a checkbox check icon in which the outer edge is a configurable-color, configurable width circle,
 * and the check is a filled bullet with a configurable edge.
 *
 * Adapted from pertinent MetalCheckBoxIcon methods.
 */
public class JSensCheckBoxBulletIcon extends MetalCheckBoxIcon {
// INSTANCE VARIABLES
	// edge icon variables
	public static final Color defaultEdgeColor = Color.WHITE;
	public static final Color defaultBulletColor = Color.BLUE;
	public static final Color defaultBulletEdgeColor = Color.LIGHT_GRAY;
	private Color edgeColor = defaultEdgeColor;
	private int edgeWidth = 2;
	private int edgeOuterMargin = 0; 			// how far from checkbox component this is located: 0 is natural default value.
	/**
	 * Together with edgeWidth and edgeOuterMargin this shrinks the bullet on both sides; see
	 * drawCheck.
	 */
	private int edgeInnerMargin = 1; 			// gap between the edge and the bullet

	// Bullet variables
	private Color bulletColor = defaultBulletColor;
	private Color bulletEdgeColor = defaultBulletEdgeColor;
	private int bulletEdgeWidth = 1;

// METHODS
	@Override
	// Painting the interior of this icon to have a bullet in the check
	protected void drawCheck(Component c, Graphics g, int x, int y) {
		// The component must be a JCheckBox or this cast throws, so this icon cannot serve a menu
		// item, unlike the rounded square icon.
		JCheckBox cb = (JCheckBox)c;
		Graphics2D g2d = (Graphics2D)g;
		
		// With the defaults and a 13-pixel icon, side = 13 - 0 - 2*2 - 2*1 = 7, and the bullet
		// starts 3 pixels in from x and y.
		int side = Math.min(getIconWidth(), getIconHeight()) - 2*edgeOuterMargin - 2*edgeWidth - 2*edgeInnerMargin;
        if (cb.isSelected()) {
            g2d.setColor(bulletColor);
            g2d.fillOval(x + edgeOuterMargin + edgeWidth + edgeInnerMargin, y + edgeOuterMargin + edgeWidth 
            		+ edgeInnerMargin, side, side);
            // A width of 0 or less skips the outline; BasicStroke rejects negative widths with an
            // IllegalArgumentException.
            if (bulletEdgeWidth > 0) {
	            g2d.setStroke(new BasicStroke(bulletEdgeWidth));
	        	g2d.setColor(bulletEdgeColor);
	        	g2d.drawOval(x + edgeOuterMargin + edgeWidth + edgeInnerMargin, y + edgeOuterMargin + edgeWidth 
	        			+ edgeInnerMargin, side, side);
            }
        }
		
		}
	@Override
	// Painting this icon to have a circular edge, plus the bullet check mark replacing the default one from the super class
	public void paintIcon(Component c, Graphics g, int x, int y){
		Graphics2D g2d = (Graphics2D)g;
		
		// Only the outer margin is subtracted here, because the edge stroke itself outlines the
		// circle.
		int side = Math.min(getIconWidth(), getIconHeight()) - 2*edgeOuterMargin; 
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setStroke(new BasicStroke(edgeWidth));
		g2d.setColor(edgeColor);
		g2d.drawOval(x + edgeOuterMargin, y + edgeOuterMargin, side, side);
        // drawCheck runs on the same Graphics after the antialiasing hint is set, so the bullet is
        // smoothed too, and it paints over the edge circle.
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
	public void setEdgeOuterMargin(int edgeOuterMargin) {
		this.edgeOuterMargin = edgeOuterMargin;
	}
	public int getEdgeInnerMargin() {
		return edgeInnerMargin;
	}
	public void setEdgeInnerMargin(int edgeInnerMargin) {
		this.edgeInnerMargin = edgeInnerMargin;
	}
	public Color getBulletColor() {
		return bulletColor;
	}
	public void setBulletColor(Color bulletColor) {
		this.bulletColor = bulletColor;
	}
	public Color getBulletEdgeColor() {
		return bulletEdgeColor;
	}
	public void setBulletEdgeColor(Color bulletEdgeColor) {
		this.bulletEdgeColor = bulletEdgeColor;
	}
	public int getBulletEdgeWidth() {
		return bulletEdgeWidth;
	}
	public void setBulletEdgeWidth(int bulletEdgeWidth) {
		this.bulletEdgeWidth = bulletEdgeWidth;
	}
}
