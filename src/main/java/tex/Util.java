/*
 * Angle and random helpers shared by the steering and aiming code.
 */
package tex;

public class Util {
	public static final double PItimes2 = Math.PI*2;
	public static final double PIdiv2 = Math.PI/2;
	
	static public double ReduceAngle( double angle )
	{
		// Wraps an angle into [−π, π]; e.g. 3π/2 becomes −π/2.
		if(angle > PItimes2 || angle < -Math.PI)
			angle = angle % PItimes2;
		
		if(angle > Math.PI)
			angle -= PItimes2;
		else if(angle < -Math.PI)
			angle += PItimes2;
		
		return angle;
	}
	
	static public int Random(int min, int max)
	{
		return (int)(Math.random() * (max - min) + min);
	}
}
