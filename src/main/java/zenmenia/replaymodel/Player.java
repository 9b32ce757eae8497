/*
 * Holds one header slot's values as read by ReplayHeader, plus an AdditionalPlayerData object
 * owned by the player for values computed from commands.
 */
package zenmenia.replaymodel;

import zenmenia.header.PlayerColor;
import zenmenia.header.PlayerType;
import zenmenia.header.Race;

/**
 * One of the twelve player slots of the replay header.
 */
public class Player {

	/**
	 * Read from the slot's first two bytes; it is distinct from id, which ReplayHeader uses as the
	 * key of its player map.
	 */
	private int slotID;

	/**
	 * The id that the player's commands carry.
	 */
	private int id;

	private PlayerType type;

	private Race race;

	private int team;

	private String name;

	private PlayerColor color;

	/**
	 * Created with each player, so it is never null; its averageApm stays 0 until set.
	 */
	private AdditionalPlayerData additionalPlayerData = new AdditionalPlayerData();

	public Player(int slotID, int id, PlayerType type, Race race, int team, String name, PlayerColor color) {
		this.slotID = slotID;
		this.id = id;
		this.type = type;
		this.race = race;
		this.team = team;
		this.name = name;
		this.color = color;
	}

	public int getSlotID() {
		return slotID;
	}

	public int getId() {
		return id;
	}

	public PlayerType getType() {
		return type;
	}

	public Race getRace() {
		return race;
	}

	public int getTeam() {
		return team;
	}

	public String getName() {
		return name;
	}

	public PlayerColor getColor() {
		return color;
	}

	public AdditionalPlayerData getAdditionalPlayerData() {
		return additionalPlayerData;
	}

}
