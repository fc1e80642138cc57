/*
 * Robocode robot that keeps the latest scan of each named enemy, follows one locked enemy, and
 * hands each cycle to a BotProgramming state machine. Scan, miss and death events update the enemy
 * map and the lock, which the programs read through getLastSeenEnemy. The nested gunners turn the
 * gun toward the enemy's current or predicted position.
 */
package tex;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.TreeMap;

import robocode.AdvancedRobot;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

public class Longbot extends AdvancedRobot {

	private TreeMap<String, EnemyLocation> myEnemyLocations;
	private String myLockedEnemy;					// the current enemy in focus
	private int myMissedTarget;
	
	public static double BULLET_SPEED = 20.0;
	public static double BULLET_POWER = 3;
	
	public PatrolProgram myPatrolProgram = new PatrolProgram();
	public FireProgram myFireProgram = new FireProgram();
	
	private Gunner myGunner;
	
	public Longbot()
	{
		super();
		myEnemyLocations = new TreeMap<String, EnemyLocation>();
		myGunner = new AnticipateGunner();
		myMissedTarget = 0;
		myLockedEnemy = "";
	}

	public void run() {
		// set colors
		setColors(Color.red,Color.blue,Color.green);
		BotProgramming myBotProgram = new BotProgramming();
		while(true)  {
			myBotProgram.nextProgram(this);
			myBotProgram.execute(this);
		}
	}
	
	public void onHitWall( HitWallEvent e)
	{
		System.out.println("hit wall");
		turnRightRadians(Util.ReduceAngle(Math.PI + e.getBearingRadians()));
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		assert( myEnemyLocations != null);
		
		// enemy found
		myMissedTarget = 0;
		
		// Only the first robot scanned while no lock is held becomes the locked enemy; scans of
		// other robots just refresh their map entries.
		if( myLockedEnemy.equals("") )
			myLockedEnemy = e.getName();

		myEnemyLocations.put(e.getName(), new EnemyLocation(e,this) );

	}
	
	public void onHitByBullet( HitByBulletEvent e )
	{
	}
	
	public void onBulletMissed(BulletMissedEvent e) {
		System.out.println("Bullet missed: " + Integer.toString(myMissedTarget) );
		myMissedTarget++;
		// Each scan resets the counter, so the lock drops only after six misses with no scan in
		// between; the next scanned robot is then taken.
		if(myMissedTarget > 5)
			myLockedEnemy = "";
	}
	
	public void onRobotDeath(RobotDeathEvent e)
	{
		myEnemyLocations.remove(e.getName());
		if( myLockedEnemy.equals( e.getName()) )
			myLockedEnemy = "";
	}

	public void onMouseClicked(MouseEvent e)
	{
		System.out.println("mouse: " + e.getX() + e.getY());
	}
	
	public EnemyLocation getLastSeenEnemy()
	{
		// An empty name means no lock, reported to the programs as null.
		if(myLockedEnemy.equals(""))
			return null;
		return myEnemyLocations.get(myLockedEnemy);
	}

	public Point2D getLocation()
	{
		return new Point2D.Double( getX(), getY() );
	}
	
	public Gunner getGunner()
	{ return myGunner; }
	
	public abstract class BasicGunner implements Gunner
	{
		
		abstract public double getGunMovementInRadians( EnemyLocation e);

		public void aim( EnemyLocation e )
		{
			turnGunLeftRadians( getGunMovementInRadians(e) );
		}
		
		// fire the gun
		public void fire()
		{
			Longbot.this.fire(BULLET_POWER);
		}
		
		public boolean mustAim(EnemyLocation e)
		{
			// The gun counts as on target when the required turn is within 0.05 radians, about 3°.
			if(Math.abs(getGunMovementInRadians(e)) > 0.05)
				return true;
			else
				return false;
		}
	}
	
	public class HeadsOnGunner extends BasicGunner
	{
		
		public double getGunMovementInRadians(EnemyLocation e) {

			double turnGunAngle = getGunHeadingRadians() - e.getDirection(Longbot.this);
			
			return Util.ReduceAngle( turnGunAngle );
		}

	}
	
	public class AnticipateGunner extends BasicGunner
	{
		
		public double getGunMovementInRadians(EnemyLocation e) {

			// Flight time in turns is distance over bullet speed 20 − 3·3 = 11; e.g. an enemy 220
			// away moving 8 per turn is led by 2 turns, 16 units, then clamped to the field.
			double time = Math.sqrt ( e.getDistanceSqr( getLocation() )) / (BULLET_SPEED - 3 * BULLET_POWER); 
			double enemyX = e.getX() + e.getdX() * time;
			double enemyY = e.getY() + e.getdY() * time;
			
			if(enemyX < 0) enemyX = 0;
			if(enemyX > getBattleFieldWidth() ) enemyX = getBattleFieldWidth();
			
			if(enemyY < 0) enemyY = 0;
			if(enemyY > getBattleFieldHeight() ) enemyY = getBattleFieldHeight();

			double aimPointX = enemyX - getX();
			double aimPointY = enemyY - getY();
			
			// Both angles here run counter-clockwise from the x axis, so their difference is a
			// left turn, which aim applies with turnGunLeftRadians.
			double dir1 = Math.atan2(aimPointY, aimPointX); // angle measured from the x-axis
			double dir2 = Util.PIdiv2 - getGunHeadingRadians();
			double turnGunAngle = dir1 - dir2;
			
			return Util.ReduceAngle( turnGunAngle );
		}

	}
}
