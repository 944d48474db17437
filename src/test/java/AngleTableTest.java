/*
 * Calls GameScreen's private static whole-degree helpers by reflection and checks them at fixed
 * points. Sines are scaled so 16384 stands for 1, angles run from the positive x axis toward
 * larger y, and lengths are measured along a given angle.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/** The whole-degree tables that tearing uses to match a drag to a tear line. */
public class AngleTableTest {

	/**
	 * Declares every parameter as int, so only an all-int method of that name is found;
	 * setAccessible reaches private methods, and the null receiver works only for static ones.
	 */
	private static int call(String name, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, int.class);
		Method method = GameScreen.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return ((Integer) method.invoke(null, args)).intValue();
	}

	@Test
	public void sineAtTheQuadrantEdges() throws Exception {
		assertEquals(0, call("sin", 0));
		assertEquals(16384, call("sin", 90));
		assertEquals(0, call("sin", 180));
		assertEquals(-16384, call("sin", 270));
		assertEquals(0, call("sin", 360));
		// Since 16384 is 1, sin(-30) is -0.5 and gives -8192, while 450 wraps around to 90.
		assertEquals(-8192, call("sin", -30));
		assertEquals(16384, call("sin", 450));
		assertEquals(-16384, call("cos", 180));
	}

	@Test
	public void angleFromOnePointToAnother() throws Exception {
		assertEquals(0, call("angleBetween", 0, 0, 100, 0));
		assertEquals(90, call("angleBetween", 0, 0, 0, 100));
		assertEquals(180, call("angleBetween", 100, 0, 0, 0));
		assertEquals(270, call("angleBetween", 0, 100, 0, 0));
		assertEquals(45, call("angleBetween", 0, 0, 50, 50));
		// A step of 100 across and 50 down is about 26.6 degrees and comes back as 27; going the
		// other way adds 180 for 207.
		assertEquals(27, call("angleBetween", 0, 0, 100, 50));
		assertEquals(207, call("angleBetween", 100, 50, 0, 0));
		assertEquals(63, call("angleBetween", 0, 0, 50, 100));
	}

	@Test
	public void lengthAlongTheAngle() throws Exception {
		assertEquals(100, call("lengthAtAngle", 0, 0, 100, 0, 0));
		// Moving from y 50 to y 10 is 40 toward smaller y, which the 270-degree direction counts
		// as +40; at 45 degrees, (50,50) projects to about 70.7 and yields 70.
		assertEquals(40, call("lengthAtAngle", 0, 50, 0, 10, 270));
		assertEquals(70, call("lengthAtAngle", 0, 0, 50, 50, 45));
	}
}
