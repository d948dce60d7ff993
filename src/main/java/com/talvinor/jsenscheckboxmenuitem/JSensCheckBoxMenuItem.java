package com.talvinor.jsenscheckboxmenuitem;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * Check box menu item that uses a JSensCheckBoxMenuItemUI, making its check icon
 * available through getCheckIcon and setCheckIcon.
 */
public class JSensCheckBoxMenuItem extends JCheckBoxMenuItem {
// CONSTRUCTORS
    /**
     * Creates an initially unselected check box menu item
     * with no set text or icon.
     */
    public JSensCheckBoxMenuItem() {
		super();
		init();
    }

    /**
     * Creates an initially unselected check box menu item
     * with an icon.
     *
     * @param icon the Icon image to display
     */
    public JSensCheckBoxMenuItem(Icon icon) {
		super(icon);
		init();
    }

    /**
     * Creates an initially unselected check box
     * with text.
     *
     * @param text the text of the check box.
     */
    public JSensCheckBoxMenuItem(String text) {
		super(text);
		init();
    }

    /**
     * Creates a menu item whose properties are taken from the
     * <code>Action</code> supplied.
     *
     * @param a an <code>Action</code>
     */
    public JSensCheckBoxMenuItem(Action a) {
		super(a);
		init();
    }

    /**
     * Creates an initially unselected check box with the specified text
     * and icon.
     *
     * @param text the text of the check box.
     * @param icon the Icon image to display
     */
    public JSensCheckBoxMenuItem(String text, Icon icon) {
		super(text, icon);
		init();
    }

    /**
     * Creates a check box with text and specifies whether or not it
     * is initially selected.
     *
     * @param text the text of the check box.
     * @param b the selected state of the check box
     */
    public JSensCheckBoxMenuItem(String text, boolean b) {
		super(text, b);
		init();
    }

    /**
     * Creates a check box with text and icon, and specifies whether
     * or not it is initially selected.
     *
     * @param text the text of the check box.
     * @param icon the Icon image to display
     * @param b the selected state of the check box
     */
    public JSensCheckBoxMenuItem(String text, Icon icon, boolean b) {
		super(text, icon, b);
		init();
    }


// METHODS
	private void init() {
		// Every constructor calls this after super, replacing the look-and-feel UI that the
		// superclass installed. getCheckIcon and setCheckIcon cast getUI to
		// JSensCheckBoxMenuItemUI, so they work only while this UI is installed; a later updateUI
		// call puts the look-and-feel's own UI back.
		setUI(new JSensCheckBoxMenuItemUI());
		return;
	}

// ACCESSORS AND MUTATORS
	
	// getter
    public Icon getCheckIcon() {
    	// Throws ClassCastException if another UI has been installed since init.
    	return ((JSensCheckBoxMenuItemUI)getUI()).getCheckIcon();
	}
  
    
    // setter
    public void setCheckIcon(Icon icon) {
		((JSensCheckBoxMenuItemUI)getUI()).setCheckIcon(icon);  
	}
}
