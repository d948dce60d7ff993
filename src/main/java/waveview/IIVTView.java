/*
 * Declares a panel that sets a vowel's backness, height and rounding, and reads them back through
 * the provider interfaces it extends.
 */
package waveview;

import zallavio.IChangeableDocument;

public interface IIVTView extends IChangeableDocument, IHeightBacknessProvider, IRoundingProvider {

	void setVowelBackness(double backness);
	void setVowelHeight(double height);
	void setVowelRounding(boolean isRounded);
}
