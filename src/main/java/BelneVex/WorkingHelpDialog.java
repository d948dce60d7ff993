/*
 * Shows a single image in an always-on-top dialog sized to that image. The constructor hands the
 * image to init, which wraps it in an icon label on a null-layout panel and packs the dialog;
 * closing the dialog only hides it.
 */
package BelneVex;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help dialog that displays a screenshot of the application.
 */
public class WorkingHelpDialog extends JDialog implements IHelpDialog {
// CONSTRUCTORS
	public WorkingHelpDialog(Image screenshot) {
		init(screenshot);
	}

// PRIVATE METHODS	
	private void init(Image screenshot) {
		Dimension basicSize = new Dimension(screenshot.getWidth(null), screenshot.getHeight(null));
		Icon screenshotIcon = new ImageIcon(screenshot);
		JLabel screenShotDisplay = new JLabel(screenshotIcon);
		JPanel screenShotPanel = new JPanel();
		
		screenShotDisplay.setMinimumSize(basicSize);
		screenShotDisplay.setPreferredSize(basicSize);
		// The icon loads the image fully, so its width and height give the label its real pixel
		// size.
		screenShotDisplay.setBounds(0,  0, screenshotIcon.getIconWidth(), screenshotIcon.getIconHeight());

		screenShotPanel.setMinimumSize(basicSize);
		screenShotPanel.setPreferredSize(basicSize);
		screenShotDisplay.setBounds(0, 0, screenShotDisplay.getWidth(), screenShotDisplay.getHeight());  
		screenShotPanel.setLayout(null); 	// absolute positioning: the label keeps the bounds set above
		screenShotPanel.setVisible(true);
		setTitle("Vowel Demonstrator Help - Example Labs");
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setMinimumSize(basicSize);
		screenShotPanel.add(screenShotDisplay);
		getContentPane().add(screenShotPanel);
		// With a null layout the panel's size comes only from the preferred size set above, so
		// pack fits the dialog to the image.
		pack();
	}
	
}
