/*
 * Patrol loop of moving ahead, turning 45° left and sweeping the radar. Once more than 360/45 = 8
 * cycles have completed, the leg length doubles and the count restarts, so the path widens over
 * time.
 */
package tex;

public class PatrolProgram extends Program {
	enum State
	{
		Ahead,
		Turn,
		Scan
	}
	
	private State myState;
	private int myCount;
	private int myAngle;
	private int myDistance;
	
	public PatrolProgram()
	{
		myState = State.Ahead;
		myAngle = 45;
		myDistance = 20;
	}
	
	public void nextProgram(Longbot myBot) {
		if (myCount > 360 / myAngle) {
			myCount = 0;
			myDistance *= 2;
			myState = State.Ahead;
		} else if (myState == State.Ahead)
			myState = State.Turn;		
		else if (myState == State.Turn)
			myState = State.Scan;
		else if (myState == State.Scan)
		{
			myState = State.Ahead;
			myCount++;
		}		
		else
			System.out.println("PatrolProgram::nextProgram invalid state");
		
	}

	public void execute(Longbot myBot) {
		if (myState == State.Ahead)
			myBot.ahead(myDistance);
		else if (myState == State.Turn)
			myBot.turnLeft(myAngle);
		else if (myState == State.Scan)
			myBot.turnRadarLeft(360);
		else
			System.out.println("PatrolProgram::nextProgram invalid state");
		// The state advances after every action, so each call performs one step of the cycle.
		nextProgram(myBot);
		
	}
}
