/*
 * Maps the player colour ids of the replay header to named constants that also carry an AWT colour
 * for drawing. Each Color is built from a 0xRRGGBB integer, so alpha is fully opaque. getByID
 * answers listed ids from lookup and sends any other id to UNKNOWN.
 */
package zenmenia.header;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The colour of a player.
 */
public enum PlayerColor {

	RED(0, "Red", new Color(0xf40404)),
	BLUE(1, "Blue", new Color(0x0c48cc)),
	TEAL(2, "Teal", new Color(0x2cb494)),
	PURPLE(3, "Purple", new Color(0x88409c)),
	ORANGE(4, "Orange", new Color(0xf88c14)),
	BROWN(5, "Brown", new Color(0x703014)),
	WHITE(6, "White", new Color(0xcce0d0)),
	YELLOW(7, "Yellow", new Color(0xfcfc38)),
	GREEN(8, "Green", new Color(0x088008)),
	PALE_YELLOW(9, "Pale Yellow", new Color(0xfcfc7c)),
	TAN(10, "Tan", new Color(0xecc4b0)),
	AQUA(11, "Aqua", new Color(0x4068d4)),
	PALE_GREEN(12, "Pale Green", new Color(0x74a47c)),
	BLUEISH_GREY(13, "Blueish Grey", new Color(0x9090b8)),
	/**
	 * Shares its display name and RGB value with PALE_YELLOW, so getName cannot tell ids 9 and 14
	 * apart.
	 */
	PALE_YELLOW_2(14, "Pale Yellow", new Color(0xfcfc7c)),
	CYAN(15, "Cyan", new Color(0x00e4fc)),
	PINK(16, "Pink", new Color(0xffc4e4)),
	OLIVE(17, "Olive", new Color(0x787800)),
	LIME(18, "Lime", new Color(0xd2f53c)),
	NAVY(19, "Navy", new Color(0x0000e6)),
	/**
	 * DARK_AQUA reuses AQUA's 0x4068d4, and UNKNOWN below uses GREY's 0x808080, so equal colours
	 * do not imply equal constants.
	 */
	DARK_AQUA(20, "Dark Aqua", new Color(0x4068d4)),
	MAGENTA(21, "Magenta", new Color(0xf032e6)),
	GREY(22, "Grey", new Color(0x808080)),
	BLACK(23, "Black", new Color(0x3c3c3c)),
	UNKNOWN(-1, "Unknown", new Color(0x808080));

	int id;
	String name;
	Color color;

	PlayerColor(int id, String name, Color color) {
		this.id = id;
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	private static final Map<Integer, PlayerColor> lookup = new HashMap<>();

	static {
		for (PlayerColor x : PlayerColor.values()) {
			lookup.put(x.id, x);
		}
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static PlayerColor getByID(int id) {
		PlayerColor v = lookup.get(id);
		if (v != null) {
			return v;
		}
		PlayerColor unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}
