package zenmenia.mapdata;

/**
 * Pairs a start point on the map with the player slot id it belongs to.
 */
public class StartLocation {

	public StartLocation(MapPoint point, int slotID) {
		this.point = point;
		this.slotID = slotID;

	}

	private MapPoint point;

	private int slotID;

	/**
	 * Gets the start point for the slot
	 * 
	 * @return the start point of the slot
	 */
	public MapPoint getPoint() {
		return point;
	}

	/**
	 * Gets the slot id of the start point
	 * 
	 * @return The slotID of the start point
	 */
	public int getSlotID() {
		return slotID;
	}

}
