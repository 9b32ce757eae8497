/*
 * Creates the rename option for one replay; Renamer stores constructor references as these.
 */
package obrivex.renamer;

import obrivex.model.ReplayFile;

@FunctionalInterface
public interface RenameOptionFactory {
	public RenameOption newInstance(ReplayFile replayFile);
}
