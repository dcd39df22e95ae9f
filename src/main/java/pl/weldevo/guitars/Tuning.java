/*
 * Holds a named pair of id and position arrays. If their lengths differ or the name is null, every
 * field stays null.
 */
package pl.weldevo.guitars;

/**
 * The Class Tuning.
 * 
 * Keeps specified tuning.
 */
class Tuning
{
	public String	name		= null;
	private int[]	rawIds	= null;
	private int[][]	positionTable = null;

	public Tuning(int[] indexes, int[][] position, String name)
	{
		if(indexes.length != position.length) return;
		if(name == null) return;
		rawIds = indexes;
		positionTable = position;
		this.name = name;
	}
}
