/*
 * Snapshot of one scanned robot, built from a ScannedRobotEvent relative to the scanning bot. It
 * holds the robot's absolute field position, its heading as a unit vector, its speed and the turn
 * it was seen. Gunners extrapolate position with dX/dY, and the fire program compares the time
 * with the current turn.
 */
package tex;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

public class EnemyLocation extends Point2D {
	Point2D.Double myLocation;
	Point2D.Double myDirection;
	double mySpeed;
	long myTime;
	
	public EnemyLocation(ScannedRobotEvent e, AdvancedRobot bot)
	{
		double myLastSeenEnemyDirection = e.getBearingRadians() + bot.getHeadingRadians();

		// Robocode angles run clockwise from north, so cos(π/2 − angle) gives the x part; e.g.
		// heading π/2 with bearing 0 at distance 100 places the enemy 100 units to the right.
		setLocation(bot.getX() + e.getDistance() * Math.cos(Util.PIdiv2 - myLastSeenEnemyDirection),
				bot.getY() + e.getDistance() * Math.sin(Util.PIdiv2 - myLastSeenEnemyDirection));
		
		setDirection( Math.cos( Util.PIdiv2 - e.getHeadingRadians() ),
					  Math.sin( Util.PIdiv2 - e.getHeadingRadians() ) );
		setSpeed( e.getVelocity() );
		myTime = bot.getTime();
	}
	
	@Override
	public double getX() {
		return myLocation.getX();
	}

	@Override
	public double getY() {
		return myLocation.getY();
	}
	
	public double getdX() {
		return myDirection.getX() * mySpeed;
	}
	
	public double getdY() {
		return myDirection.getY() * mySpeed;
	}
	
	/**
	 * atan2 takes (dx, dy) rather than (dy, dx), so the result is an absolute heading clockwise
	 * from north, comparable with the bot's own headings.
	 */
	public double getDirection(AdvancedRobot bot)
	{
		return Math.atan2(myLocation.getX() - bot.getX(),
				myLocation.getY() - bot.getY());
	}
	
	public double getDistanceSqr(Point2D p)
	{
		double x = myLocation.getX() - p.getX();
		double y = myLocation.getY() - p.getY();
		return x * x + y * y;
	}

	public void setLocation(Point2D.Double p)
	{
		myLocation = p;
	}
	
	public void setLocation(double x, double y)
	{
		myLocation = new Point2D.Double(x,y);
	}
	
	public void setDirection( double x, double y)
	{
		myDirection = new Point2D.Double(x,y);
	}
	
	public void setDirection( Point2D.Double directionVector)
	{
		myDirection = directionVector;
	}
	
	public void setSpeed( double v)
	{
		mySpeed = v;
	}
	
	public long getTime()
	{
		return myTime;
	}
}
