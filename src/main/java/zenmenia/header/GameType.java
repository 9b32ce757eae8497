package zenmenia.header;

import java.util.HashMap;
import java.util.Map;

/**
 * The game type stored in the replay header.
 */
public enum GameType {

	NONE(0, "None"),
	CUSTOM(1, "Custom"),
	MELEE(2, "Melee"),
	FREE_FOR_ALL(3, "Free For All"),
	ONE_ON_ONE(4, "One on One"),
	CAPTURE_THE_FLAG(5, "Capture The Flag"),
	GREED(6, "Greed"),
	SLAUGHTER(7, "Slaughter"),
	SUDDEN_DEATH(8, "Sudden Death"),
	LADDER(9, "Ladder"),
	USE_MAP_SETTINGS(10, "Use Map Settings"),
	TEAM_MELEE(11, "Team Melee"),
	TEAM_FREE_FOR_ALL(12, "Team Free For All"),
	TEAM_CAPTURE_THE_FLAG(13, "Team Capture The Flag"),
	TOP_VS_BOTTOM(15, "Top vs Bottom"),
	IRON_MAN_LADDER(16, "Iron Man Ladder"),
	UNKNOWN(-1, "Unknown");

	int id;
	String name;

	GameType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private static final Map<Integer, GameType> lookup = new HashMap<>();

	static {
		for (GameType x : GameType.values()) {
			lookup.put(x.id, x);
		}
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static GameType getByID(int id) {
		GameType v = lookup.get(id);
		if (v != null) {
			return v;
		}
		GameType unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}
