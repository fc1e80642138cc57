package tex;

public interface Gunner {
	/**
	 * FireProgram calls mustAim to decide whether aim runs before fire.
	 */
	public void aim(EnemyLocation e);				// aim at the specified enemy location
	public void fire();								// fire the gun
	public boolean mustAim(EnemyLocation e);		// indicate if the gun must be rearranged before shooting
}
