package BelneVex;

/**
 * Interface for classes implementing Vowel Demonstrator's help dialog.
 * 
 * When there is too much information to be conveyed through tool tips,
 * a help dialog is used instead. Each class implementation of this interface
 * may rely on a different way of creating and displaying help text.
 */

public interface IHelpDialog {
}
