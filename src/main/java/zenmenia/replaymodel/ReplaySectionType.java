/*
 * Lists replay sections with their byte sizes; -1 marks COMMANDS and MAPDATA, whose size is not
 * fixed.
 */
package zenmenia.replaymodel;

public enum ReplaySectionType {
	
	REPLAYID(4),
	
	HEADER(633),
	
	COMMANDS_SIZE(4),
	COMMANDS(-1),
	
	MAPDATA_SIZE(4),
	MAPDATA(-1),
	
	PLAYERNAMES(768),
	
	SKIN(256),
	
	LMTS(28),
	
	BFIX(8),
	
	CCLR(128);

	private int size;

	public int getSize() {
		return size;
	}

	private ReplaySectionType(int size) {
		this.size = size;
	}

}
