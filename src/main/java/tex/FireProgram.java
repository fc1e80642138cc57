/*
 * Combat state machine for a locked enemy. execute first recomputes the state from gun heat, aim
 * error, distance and how stale the enemy record is. It then fires, aims, sweeps the radar or
 * moves to keep range.
 */
package tex;

public class FireProgram extends Program {
	enum State
	{
		GunReady,
		GunCharging,
		Aiming,
		CloseDistance,
		IncreaseDistance,
		LostTarget,
		TrackTarget
	};
	private State myState = State.GunCharging;
	
	public FireProgram() { }
	
	public void execute(Longbot myBot)
	{
		nextProgram(myBot);
		System.out.println("Time: "+ myBot.getTime());
		
		if( myState == State.GunReady)
		{
			if( myBot.getGunner().mustAim(myBot.getLastSeenEnemy()))
			{
				System.out.println("AIM don't want to miss too much");
				myBot.getGunner().aim(myBot.getLastSeenEnemy());
			}
			System.out.println("Fire!!");
			myBot.getGunner().fire();
		}
		else if( myState == State.LostTarget)
		{
			myBot.turnRadarLeft(360);
		}
		else if( myState == State.GunCharging)
		{
			myBot.turnRadarLeft(360);
		}
		else if( myState == State.Aiming)
		{
			System.out.println("AIM");
			// More than 5 turns since the last sighting triggers a full radar sweep, to refresh
			// the enemy record before aiming.
			if( myBot.getTime() - myBot.getLastSeenEnemy().getTime() > 5) {
				myBot.turnRadarLeft(360);
			}
			if( myBot.getLastSeenEnemy() != null )	// the target may be lost during the sweep
				myBot.getGunner().aim(myBot.getLastSeenEnemy());
		}
		else if( myState == State.CloseDistance )
		{
			System.out.println("Closing distance ");
			double enemyAngle = myBot.getLastSeenEnemy().getDirection(myBot);
			double myDirection = myBot.getHeadingRadians();
			double turn = enemyAngle - myDirection;
			
			turn = Util.ReduceAngle(turn);
			// When the enemy is more than 45° off the heading the bot turns toward it; otherwise
			// it drives 30 units forward.
			if(Math.abs(turn) > Math.PI / 4 ) 
				myBot.turnRightRadians(turn);
			else
				myBot.ahead(30);
		}
		else if( myState == State.IncreaseDistance)
		{
			System.out.println("Increasing distance");
			double enemyAngle = myBot.getLastSeenEnemy().getDirection(myBot);
			double myDirection = myBot.getHeadingRadians();
			double turn = enemyAngle - myDirection;
			
			turn = Util.ReduceAngle(turn);
			if(Math.abs(turn) > Math.PI / 4 ) 
				myBot.turnRightRadians(turn);
			else
				myBot.back(30);
		}
		else if( myState == State.TrackTarget)
		{
			System.out.println("Tracking target");
			double enemyAngle = myBot.getLastSeenEnemy().getDirection(myBot);
			double myDirection = myBot.getHeadingRadians();
			double turn = Math.PI/3;
			// Keeps the enemy about 60° off the heading; e.g. enemy at +90° gives spin π/2 and
			// turn π/2 − π/3 = π/6, which is not above π/6, so the bot moves ahead 50.
			double spin = Util.ReduceAngle(enemyAngle - myDirection);
			
			if(spin > 0 )
				turn = spin - turn;
			else
				turn = spin + turn;
			
			if(Math.abs(turn) > Math.PI / 6 ) 
				myBot.turnRightRadians( turn);
			else
				myBot.ahead(50);
		}
	}
	
	public void nextProgram(Longbot myBot)
	{
		if(myBot.getLastSeenEnemy() == null)		// no enemy anymore
			myState = State.LostTarget;
		else
		{
			System.out.println("time difference " + myBot.getTime() + ", " + myBot.getLastSeenEnemy().getTime());
			// The checks run in priority order. First stale data over 20 turns, then a large aim
			// error with the gun within four cooling steps of ready, then a cold gun. Last comes
			// range: beyond 900 closes in, and under about 316 (√100000) backs off.
			if( myBot.getTime() - myBot.getLastSeenEnemy().getTime() > 20)
				myState = State.Aiming;
			else if(  myBot.getGunner().mustAim(myBot.getLastSeenEnemy()) && myBot.getGunHeat() <= 4 * myBot.getGunCoolingRate()) {
					myState = State.Aiming;
			} else if( myBot.getGunHeat() == 0) {
				myState = State.GunReady;
			} else if( myBot.getLastSeenEnemy().getDistanceSqr( myBot.getLocation() ) > 900*900 ) {
				myState = State.CloseDistance;
			} else if( myBot.getLastSeenEnemy().getDistanceSqr( myBot.getLocation() ) < 100000 ) {
				myState = State.IncreaseDistance;
			} else if( myState == State.TrackTarget) {
				myState = State.GunCharging;
			} else {
				myState = State.TrackTarget;
			}
		}
		
	}
}
