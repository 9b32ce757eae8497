package zenmenia.replaymodel;

/**
 * Player values that are worked out from the commands rather than read from the header.
 */
public class AdditionalPlayerData {

	private double averageApm;

	public double getAverageApm() {
		return averageApm;
	}

	public void setAverageApm(double averageApm) {
		this.averageApm = averageApm;
	}

	/**
	 * Turns an angle, in degrees counterclockwise from 3 o'clock, into the hour it points at
	 * (1 to 12), each 30 degrees being one hour.
	 */
	public static long angleToClock(double angle) {
		long hour = Math.round(3 - angle / 30) % 12;
		return hour <= 0 ? hour + 12 : hour;
	}

}
