/*
 * Checks that AdditionalPlayerData.angleToClock maps angles in degrees to clock hours, with 0 at 3
 * o'clock and each 30 degrees clockwise (negative) adding one hour.
 */
package zenmenia.test;

import org.junit.Assert;
import org.junit.Test;

import zenmenia.replaymodel.AdditionalPlayerData;

public class StartPositionAsClockTEST {

	@Test
	public void testAngleToClock() {

		// Positive angles run counterclockwise from 3 o'clock, so 60 degrees lands on 1.
		Assert.assertEquals(1L, AdditionalPlayerData.angleToClock(60.0));
		Assert.assertEquals(2L, AdditionalPlayerData.angleToClock(30.0));

		// 0 deg is 3 o clock
		Assert.assertEquals(3L, AdditionalPlayerData.angleToClock(0.0));

		Assert.assertEquals(4L, AdditionalPlayerData.angleToClock(-30.0));
		Assert.assertEquals(5L, AdditionalPlayerData.angleToClock(-60.0));
		Assert.assertEquals(6L, AdditionalPlayerData.angleToClock(-90.0));
		Assert.assertEquals(7L, AdditionalPlayerData.angleToClock(-120.0));
		Assert.assertEquals(8L, AdditionalPlayerData.angleToClock(-150.0));

		// -180 should also result in 9 o clock
		Assert.assertEquals(9L, AdditionalPlayerData.angleToClock(-180.0));

		// -210 should be 10 o clock
		Assert.assertEquals(10L, AdditionalPlayerData.angleToClock(-210.0));

		// Angles below -180 keep counting past 9, reaching 12 at -270 instead of wrapping.
		Assert.assertEquals(11L, AdditionalPlayerData.angleToClock(-240.0));
		Assert.assertEquals(12L, AdditionalPlayerData.angleToClock(-270.0));

	}

}
