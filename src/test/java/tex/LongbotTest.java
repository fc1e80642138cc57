/*
 * Calls Longbot's event handlers and its BotProgramming state machine directly, without an engine.
 * They run on a TestBot with a fixed position, heading, field and gun and a settable clock. The
 * tests check target locking, dropping and relocking, and the mouse-click printout.
 */
package tex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import robocode.BulletMissedEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

// Longbot's handlers and programs called as Robocode calls them, on a Longbot whose battle is played by the test
class LongbotTest {
	// at (400, 300) heading north, gun hot enough to aim but not to fire; a radar sweep lets the target die
	static class TestBot extends Longbot {
		/**
		 * Returned by getTime; tests set it to move the battle time forward.
		 */
		long myTime;
		public double getX() { return 400; }
		public double getY() { return 300; }
		public double getHeadingRadians() { return 0; }
		public double getGunHeadingRadians() { return Math.PI; }
		public double getBattleFieldWidth() { return 800; }
		public double getBattleFieldHeight() { return 600; }
		public long getTime() { return myTime; }
		/**
		 * Heat 0.2 at cooling 0.1 leaves two turns before the gun can fire.
		 */
		public double getGunHeat() { return 0.2; }
		public double getGunCoolingRate() { return 0.1; }
		/**
		 * Any left radar turn reports the duck dead, so a target named duck is lost during that
		 * sweep.
		 */
		public void turnRadarLeft(double degrees) { onRobotDeath(new RobotDeathEvent("duck")); }
		public void turnGunLeftRadians(double radians) { fail("aimed at a lost target"); }
	}

	// a robot straight ahead, north of Longbot
	static ScannedRobotEvent scan(String name, double distance) {
		// The arguments are energy 100, bearing 0, heading 0, velocity 0, not a sentry. With
		// Longbot facing north at (400, 300), the robot lies at y = 300 + distance.
		return new ScannedRobotEvent(name, 100, 0, distance, 0, 0, false);
	}

	@Test
	void targetLostDuringTheAimingSweepIsDropped() {
		TestBot myBot = new TestBot();
		BotProgramming myProgram = new BotProgramming();
		myBot.onScannedRobot(scan("duck", 200));
		myProgram.nextProgram(myBot);
		// Two steps take the program from the sighting to EnemyLocked.
		myProgram.nextProgram(myBot);
		assertEquals(BotProgramming.State.EnemyLocked, myProgram.myState);
		// At time 30, execute must drop the duck without turning the gun, leaving the program
		// Searching. A new scan then starts over at EnemySighted.
		myBot.myTime = 30;
		myProgram.execute(myBot);
		myProgram.nextProgram(myBot);
		assertEquals(BotProgramming.State.Searching, myProgram.myState);
		myBot.onScannedRobot(scan("walls", 300));
		myProgram.nextProgram(myBot);
		assertEquals(BotProgramming.State.EnemySighted, myProgram.myState);
	}

	@Test
	void staleTargetIsLookedForBeforeTheRangeIsKept() {
		TestBot myBot = new TestBot();
		// Bearing PI puts the duck 200 px south at (400, 100).
		myBot.onScannedRobot(new ScannedRobotEvent("duck", 100, Math.PI, 200, 0, 0, false));	// where the gun points
		myBot.myTime = 30;
		myBot.myFireProgram.execute(myBot);
		assertNull(myBot.getLastSeenEnemy());	// the radar swept
	}

	@Test
	void sixMissesOrTheTargetsDeathLetTheNextScannedRobotBeLocked() {
		TestBot myBot = new TestBot();
		myBot.onScannedRobot(scan("duck", 200));
		myBot.onScannedRobot(scan("walls", 300));
		// Five misses keep the duck, at y 500, as the target; the sixth drops it.
		for (int i = 0; i < 5; i++)
			myBot.onBulletMissed(new BulletMissedEvent(null));
		assertEquals(500, myBot.getLastSeenEnemy().getY(), 1e-9);
		myBot.onBulletMissed(new BulletMissedEvent(null));
		assertNull(myBot.getLastSeenEnemy());
		myBot.onScannedRobot(scan("walls", 300));
		// After walls is scanned again, the duck's death leaves walls, at 300 + 300 = 600, as the
		// target. After walls dies, spinbot at 100 px gives y 400.
		myBot.onRobotDeath(new RobotDeathEvent("duck"));
		assertEquals(600, myBot.getLastSeenEnemy().getY(), 1e-9);
		myBot.onRobotDeath(new RobotDeathEvent("walls"));
		myBot.onScannedRobot(scan("spinbot", 100));
		assertEquals(400, myBot.getLastSeenEnemy().getY(), 1e-9);
	}

	@Test
	void printsTheMouseClick() {
		ByteArrayOutputStream myOutput = new ByteArrayOutputStream();
		PrintStream myOut = System.out;
		System.setOut(new PrintStream(myOutput, true));
		// The finally block restores System.out even if the handler throws.
		try {
			// The click is at x 120, y 345, with one click.
			new Longbot().onMouseClicked(new MouseEvent(new Canvas(), MouseEvent.MOUSE_CLICKED, 0, 0, 120, 345, 1, false));
		} finally {
			System.setOut(myOut);
		}
		assertTrue(myOutput.toString().startsWith("mouse: 120"), myOutput.toString());
		assertTrue(myOutput.toString().contains("345"), myOutput.toString());
	}
}
