/*
 * Base of the state machines: nextProgram chooses a state, execute acts.
 */
package tex;

public abstract class Program {
	
	public abstract void execute(Longbot myBot);
	public abstract void nextProgram(Longbot myBot);
	
}
