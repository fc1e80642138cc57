/*
 * Runs real Robocode battles of Longbot against sample robots and checks its printed output, the
 * results, and the positions and headings recorded each turn. One engine, created before all tests
 * and closed after them, serves every test. battle() attaches a fresh Battle listener and starts
 * the battle without waiting. It then blocks on the listener's latch, aborts and detaches, so
 * battles run one after another. Longbot is listed first in the repository query and is robot 0 of
 * each snapshot, which battle() checks on the first turn.
 */
package tex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSetup;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleFinishedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

// Battles of Longbot in the real Robocode engine, loaded from the robots folder as a user's battle loads it
class LongbotBattleTest {
	/**
	 * Shared by all tests; it uses the target folder as its Robocode home.
	 */
	static RobocodeEngine myEngine;

	// what a battle showed: Longbot's and the first enemy's snapshot each turn, Longbot's output, the results
	static class Battle extends BattleAdaptor {
		List<IRobotSnapshot[]> myTurns = new ArrayList<>();
		StringBuilder myOutput = new StringBuilder();
		BattleResults[] myResults;
		int myMaxTurns;
		/**
		 * Released by whichever comes first: the turn count reaching myMaxTurns, or the battle
		 * finishing. One count-down suffices, and a second does nothing.
		 */
		CountDownLatch myEnd = new CountDownLatch(1);

		public void onTurnEnded(TurnEndedEvent e) {
			IRobotSnapshot[] myRobots = e.getTurnSnapshot().getRobots();
			myTurns.add(myRobots);
			if (myRobots[0].getOutputStreamSnapshot() != null)
				myOutput.append(myRobots[0].getOutputStreamSnapshot());
			// myTurns is not reset between rounds, so myMaxTurns counts turns over all rounds.
			// Integer.MAX_VALUE leaves the battle's end as the only release.
			if (myTurns.size() >= myMaxTurns)
				myEnd.countDown();
		}

		public void onBattleCompleted(BattleCompletedEvent e) { myResults = e.getSortedResults(); }

		public void onBattleFinished(BattleFinishedEvent e) { myEnd.countDown(); }

		static double distance(IRobotSnapshot[] robots) {
			return Math.hypot(robots[0].getX() - robots[1].getX(), robots[0].getY() - robots[1].getY());
		}
	}

	@BeforeAll
	static void startEngine() {
		myEngine = new RobocodeEngine(new File("target"));
	}

	@AfterAll
	static void closeEngine() {
		myEngine.close();
	}

	// runs a battle of Longbot (first) and the given robots; stops after maxTurns turns
	static Battle battle(int width, int height, int rounds, int maxTurns, String robots, RobotSetup... setups) throws Exception {
		Battle myBattle = new Battle();
		myBattle.myMaxTurns = maxTurns;
		myEngine.addBattleListener(myBattle);
		// The arguments give the rounds as passed, 450 turns of inactivity time, gun cooling rate
		// 0.1, sentry border 100 and enemy names shown. Without setups the engine places the
		// robots itself. The final false makes runBattle return at once, so the latch bounds the
		// wait.
		myEngine.runBattle(new BattleSpecification(new BattlefieldSpecification(width, height), rounds, 450, 0.1, 100, false,
				myEngine.getLocalRepository("tex.Longbot*," + robots), setups.length == 0 ? null : setups), false);
		assertTrue(myBattle.myEnd.await(5, TimeUnit.MINUTES));
		// Stops a battle still running when maxTurns released the latch, so the next battle starts
		// on an idle engine.
		myEngine.abortCurrentBattle();
		myEngine.removeBattleListener(myBattle);
		assertTrue(myBattle.myTurns.get(0)[0].getName().startsWith("tex.Longbot"));
		return myBattle;
	}

	@Test
	void beatsSittingDuckOneOnOne() throws Exception {
		Battle myBattle = battle(800, 600, 3, Integer.MAX_VALUE, "sample.SittingDuck");
		assertTrue(myBattle.myOutput.toString().contains("Fire!!"));
		assertTrue(myBattle.myResults[0].getTeamLeaderName().startsWith("tex.Longbot"));
		assertEquals(3, myBattle.myResults[0].getFirsts());
	}

	@Test
	void backsOffFromANearTargetAndClosesOnAFarOne() throws Exception {
		// Longbot starts at (400, 300) and the duck at (500, 127): hypot(100, 173) is about 199.8
		// px. A minimum above 195 means Longbot never came more than about 5 px nearer than its
		// start.
		Battle myNear = battle(800, 600, 1, Integer.MAX_VALUE, "sample.SittingDuck", new RobotSetup(400.0, 300.0, 0.0), new RobotSetup(500.0, 127.0, 0.0));
		assertTrue(myNear.myOutput.toString().contains("Increasing distance"));
		assertTrue(myNear.myOutput.toString().contains("Tracking target"));
		DoubleSummaryStatistics myRange = myNear.myTurns.stream().mapToDouble(Battle::distance).summaryStatistics();
		assertTrue(myRange.getMin() > 195, "came nearer while backing off: " + myRange);
		assertTrue(myRange.getMax() > 316, "did not back off beyond 316 px: " + myRange);

		// The robots start 1000 px apart on one line, so a last distance under 900 means Longbot
		// closed in by over 100 px.
		Battle myFar = battle(1200, 800, 1, Integer.MAX_VALUE, "sample.SittingDuck", new RobotSetup(100.0, 400.0, 0.0), new RobotSetup(1100.0, 400.0, 0.0));
		assertTrue(myFar.myOutput.toString().contains("Closing distance"));
		assertTrue(Battle.distance(myFar.myTurns.get(myFar.myTurns.size() - 1)) < 900);
	}

	@Test
	void patrolsAndSweepsWhileNoRobotIsInRange() throws Exception {
		// The duck starts 1800 px off on each axis, about 2546 px away, and the battle is cut
		// after 600 turns.
		Battle myBattle = battle(2500, 2500, 1, 600, "sample.SittingDuck", new RobotSetup(2000.0, 500.0, 0.0), new RobotSetup(200.0, 2300.0, 0.0));
		// what Longbot did, step by step: A ahead, T body turn, R radar right, L radar left, each with its size
		StringBuilder mySteps = new StringBuilder();
		char myLast = ' ';
		double mySize = 0;
		for (int i = 1; i < myBattle.myTurns.size(); i++) {
			IRobotSnapshot myBefore = myBattle.myTurns.get(i - 1)[0], myAfter = myBattle.myTurns.get(i)[0];
			double myMove = Math.hypot(myAfter.getX() - myBefore.getX(), myAfter.getY() - myBefore.getY());
			double myTurn = Math.toDegrees(Util.ReduceAngle(myAfter.getBodyHeading() - myBefore.getBodyHeading()));
			// The radar heading changes with the body, so the body's turn is subtracted to leave
			// the radar's own sweep.
			double mySweep = Math.toDegrees(Util.ReduceAngle(myAfter.getRadarHeading() - myBefore.getRadarHeading())) - myTurn;
			// A move wins over a body turn, which wins over a sweep. A turn with no change at all
			// counts as L with size 0.
			char myStep = myMove > 0 ? 'A' : myTurn != 0 ? 'T' : mySweep > 0 ? 'R' : 'L';
			// Consecutive turns of one kind are summed into one token, which is written when the
			// kind changes. The run still going at the last turn is never written, so only a
			// prefix is checked.
			if (myStep != myLast && myLast != ' ') {
				mySteps.append(myLast).append(Math.round(mySize)).append(' ');
				mySize = 0;
			}
			myLast = myStep;
			mySize += myStep == 'A' ? myMove : myStep == 'T' ? myTurn : mySweep;
		}
		// the sweep of the first turn is before the first snapshot
		String myRound = "A20 R360 T-45 R360 L-360 R360 ";
		// After the dropped first token come nine repeats of the round, then a tenth round that
		// moves 20 and then 40 px before its body turn.
		assertTrue(mySteps.substring(mySteps.indexOf(" ") + 1).startsWith(myRound.repeat(9) + "A20 R360 A40 R360 T-45 R360 L-360 "), mySteps.toString());
	}

	@Test
	void turnsAwayFromAWall() throws Exception {
		// heading north, then north-east, into the top wall: the wall straight ahead, then 45 degrees to the left
		for (double myHeading : new double[] { 0.0, 45.0 }) {
			// Longbot starts 30 px below the top wall. RobotSetup headings are in degrees, while
			// getBodyHeading is in radians, so Math.PI below means facing due south.
			Battle myBattle = battle(2500, 2500, 1, 60, "sample.SittingDuck", new RobotSetup(2000.0, 2470.0, myHeading), new RobotSetup(200.0, 200.0, 0.0));
			assertTrue(myBattle.myOutput.toString().contains("hit wall"));
			assertTrue(myBattle.myTurns.stream().anyMatch(myRobots -> Math.abs(myRobots[0].getBodyHeading() - Math.PI) < 1e-6));
		}
	}

	@Test
	void locksOnTheNextRobotWhenTheTargetIsLost() throws Exception {
		// Longbot at (400, 300) has one duck to the north-east and one to the south-west, so after
		// the first kill another target remains.
		Battle myDucks = battle(800, 600, 1, Integer.MAX_VALUE, "sample.SittingDuck,sample.SittingDuck",
				new RobotSetup(400.0, 300.0, 0.0), new RobotSetup(650.0, 400.0, 0.0), new RobotSetup(150.0, 150.0, 0.0));
		assertTrue(myDucks.myResults[0].getTeamLeaderName().startsWith("tex.Longbot"));
		assertEquals(1, myDucks.myResults[0].getFirsts());
		// With 450 turns of inactivity time, a battle under 1000 turns shows the second duck was
		// hunted.
		assertTrue(myDucks.myTurns.size() < 1000, "the second duck was left to the inactivity drain");

		// Thirty rounds against moving samples at engine-chosen positions.
		Battle myBattle = battle(800, 600, 30, Integer.MAX_VALUE, "sample.SittingDuck,sample.Walls,sample.SpinBot");
		assertTrue(myBattle.myOutput.toString().contains("Bullet missed: "));
		assertFalse(myBattle.myOutput.toString().contains("Exception"));
	}
}
