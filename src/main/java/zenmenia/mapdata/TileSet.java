package zenmenia.mapdata;

import java.util.HashMap;
import java.util.Map;

/**
 * The tileset of a map.
 */
public enum TileSet {

	BADLANDS(0, "Badlands"),
	SPACE_PLATFORM(1, "Space Platform"),
	INSTALLATION(2, "Installation"),
	ASHWORLD(3, "Ashworld"),
	JUNGLE(4, "Jungle"),
	DESERT(5, "Desert"),
	ARCTIC(6, "Arctic"),
	TWILIGHT(7, "Twilight");

	int id;
	String name;

	TileSet(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private static final Map<Integer, TileSet> lookup = new HashMap<>();

	static {
		for (TileSet x : TileSet.values()) {
			lookup.put(x.id, x);
		}
	}

	/**
	 * @return the constant with this id, or null if there is none
	 */
	public static TileSet getByID(int id) {
		return lookup.get(id);
	}
}
