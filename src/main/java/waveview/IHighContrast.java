/*
 * Gets and sets a single boolean high-contrast flag.
 */
package waveview;

public interface IHighContrast {

	public boolean getHighContrast();

	public void setHighContrast(boolean highContrast);

}
