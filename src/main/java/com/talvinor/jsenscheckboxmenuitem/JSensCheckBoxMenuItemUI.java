package com.talvinor.jsenscheckboxmenuitem;

import com.talvinor.jsenscheckbox.JSensCheckBoxRoundedSquareIcon;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

/**
 * Check box menu item UI whose default check icon is a JSensCheckBoxRoundedSquareIcon,
 * and which exposes the check icon inherited from the super class.
 */
public class JSensCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI {
// ACCESSORS & MUTATORS
	protected Icon getCheckIcon() {
		// checkIcon is the protected field inherited from BasicMenuItemUI that holds the check
		// mark icon.
		return checkIcon;
	}

	/**
	 * Protected access still allows JSensCheckBoxMenuItem, in the same package, to call this.
	 */
	protected void setCheckIcon(Icon icon) {
		checkIcon = icon;
	}
		
	/**
	 * Keeps the rounded square icon, which the look and feel's defaults would replace.
	 */
	@Override
	protected void installDefaults() {
		Icon icon = checkIcon;
		super.installDefaults();
		checkIcon = icon;
	}

// CONSTRUCTORS
	public JSensCheckBoxMenuItemUI() {
		checkIcon = new JSensCheckBoxRoundedSquareIcon();
	}
}
