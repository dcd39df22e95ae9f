package pl.weldevo.guitars;

import android.content.Context;

import java.util.Objects;

/**
 * Records which pointer holds which fret on one string, as pressed[fret][pointerId].
 */
class StringTrack
{
	/** The frets num. */
	private int	fretCount			= 0;

	/** The flags. */
	private boolean[][]	pressed				= null;

	/** The index. */
	private int			index				= 0;

	protected boolean	ringing				= false;

	protected int[]		resIds				= null;

	private Context		context				= null;

	/** The maximum number of tracked touches. */
	private final int	maxPointers			= 5;

	/**
	 * Instantiates a new string track.
	 * 
	 * @param context
	 * @param resIds
	 *            the res ids
	 * @param index
	 *            the index
	 */
	public StringTrack(Context context, int[] resIds, int index)
	{

		Objects.requireNonNull(resIds);
		fretCount = resIds.length;
		this.context = context;
		// Pointer ids from 5 up are ignored by press, releaseFret and isFretPressed, so those
		// fingers never hold a string.
		pressed = new boolean[fretCount][maxPointers];
		this.index = index;
	}

	/**
	 * Checks if is pressed.
	 * 
	 * @return true, if is pressed
	 */
	public boolean isPressed()
	{

		for(int i = 0; i < maxPointers; i++)
		{
			if(isFretPressed(i))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if is fret pressed.
	 * 
	 * @param pointerId
	 *            the pointer id
	 * @return true, if is fret pressed
	 */
	public boolean isFretPressed(int pointerId)
	{

		for(int i = 0; i < fretCount; i++)
		{
			if(pointerId < maxPointers)
			{
				if(pressed[i][pointerId]) return true;
			}
		}
		return false;
	}

	/**
	 * Clear.
	 */
	public void clear()
	{

		// After this, press and the pressed checks throw NullPointerException.
		pressed = null;
		context = null;
	}

	/**
	 * Play fret.
	 * 
	 * @param fret
	 *            the fret
	 */
	public void playFret(int fret)
	{

		if(fret != -1)
		{
			// index is this string's row in the sound table.
			SoundHelper.playNote(fret, index);
		}
	}

	/**
	 * Press.
	 * 
	 * @param fret
	 *            the fret
	 * @param pointerId
	 *            the pointer id
	 */
	public void press(int fret, int pointerId)
	{

		if(pointerId < maxPointers)
		{
			// fret must lie in 0 to fretCount-1. Callers pass it only after checking for -1.
			pressed[fret][pointerId] = true;
		}
	}

	/**
	 * Release fret.
	 * 
	 * @param pointerId
	 *            the pointer id
	 */
	public void releaseFret(int pointerId)
	{

		for(int i = 0; i < fretCount; i++)
		{
			if(pointerId < maxPointers)
			{
				pressed[i][pointerId] = false;
			}
		}
	}

	/**
	 * Strum.
	 */
	public void strum()
	{

		// Only pauses this string's note; it never starts one.
		SoundHelper.pauseNote(index);
	}
}
