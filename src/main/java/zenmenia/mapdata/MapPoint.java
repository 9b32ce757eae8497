package zenmenia.mapdata;

/**
 * A point on a map.
 */
public class MapPoint {

	public int x;
	public int y;

	public MapPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
