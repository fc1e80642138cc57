/*
 * Top-level state machine. On each pass of Longbot's run loop it first updates its state from
 * whether an enemy is known, then patrols, fires or sweeps the radar.
 */
package tex;

public class BotProgramming extends Program {
	enum State
	{
		Patrol,
		EnemySighted,
		EnemyLocked, 
		Searching
	};
	State myState;
	
	public BotProgramming()
	{
		myState = State.Patrol;
	}

	@Override
	public void execute(Longbot myBot) {
		switch( myState)
		{
		case Patrol:
			myBot.myPatrolProgram.execute(myBot);
			break;
		case EnemyLocked:
			myBot.myFireProgram.execute(myBot);
			break;
		case Searching:
			myBot.turnRadarRight(360);
			break;
		}
	}

	@Override
	public void nextProgram(Longbot myBot) {

		if( myBot.getLastSeenEnemy() != null ) // enemy is located
		{
			// Locking takes two consecutive sightings: Patrol or Searching goes to EnemySighted,
			// and only then to EnemyLocked.
			if(myState == State.EnemySighted)
				myState = State.EnemyLocked;
			else if( myState != State.EnemyLocked)
				myState = State.EnemySighted;
		}
		else	// no enemy anymore
		{
			if( myState == State.Searching)
				myState = State.Patrol;
			else if( myBot.getLastSeenEnemy() == null)
				myState = State.Searching;
		}

	}

}
