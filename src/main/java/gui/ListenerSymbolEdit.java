/*
 * Declares one no-argument callback, symbolChanged, for implementers to provide.
 */
package gui;

public interface ListenerSymbolEdit {
	public void symbolChanged();
}
