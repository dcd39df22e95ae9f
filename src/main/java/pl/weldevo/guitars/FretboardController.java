package pl.weldevo.guitars;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Scanner;

/**
 * Maps touch points to a string and a fret, using coordinates read from a raw resource, and drives
 * one StringTrack per string. Fingers are tracked by pointer id.
 */
public class FretboardController
{
	/** The sound mode. */
	private static SoundMode soundMode = SoundMode.SOUND_ON_DOWN;

	/** The context. */
	private Context				context				= null;

	/** The coordinates of both ends of each string. */
	private int[][]				stringPositions		= null;
	/**
	 * The right edge of each fret area along x. Edges must be ascending, because findFret returns
	 * the first edge greater than x.
	 */
	private int[]				fretPositions		= null;

	/** The string num. */
	private final int			stringCount;

	/** The frets num. */
	private final int			fretCount;

	/** The resources. */
	private final int			rawResId;

	/**
	 * refWidth and refHeight come from the "dim" section. yScale stores the view height given to
	 * setSize, and stringXAt divides x by it.
	 */
	private int					refWidth, refHeight, yScale;

	/** The tolerance. */
	private int					hitTolerance		= 30;

	/** The tracks. */
	private StringTrack[]		stringTracks		= null;

	/**
	 * The mode is static, so a change applies at once to every controller, even to touches already
	 * in progress.
	 */
	public enum SoundMode
	{
		SOUND_ON_DOWN, SOUND_ON_UP
	}

	/**
	 * Instantiates a new fretboard controller.
	 * 
	 * @param context
	 * @param rawResId
	 *            the coordinates file
	 * @param soundData
	 *            the sound table
	 * @throws Exception
	 *             the exception
	 */
	public FretboardController(Context context, int rawResId, int[][] soundData) throws Exception
	{

		this.context = context;
		this.rawResId = rawResId;
		// Rows of soundData are strings and columns are frets. Only row 0 sets fretCount, and an
		// empty soundData throws here.
		stringCount = soundData.length;
		fretCount = soundData[0].length;
		stringPositions = new int[stringCount][2];
		fretPositions = new int[fretCount];
		stringTracks = new StringTrack[stringCount];

		for(int i = 0; i < stringCount; i++)
		{
			stringTracks[i] = new StringTrack(this.context, soundData[i], i);
		}
		// The file must supply exactly stringCount string lines and fretCount fret lines, or the
		// constructor throws.
		loadCoordinates();
	}

	// ------------------- INTERNAL MECHANIZM Helpers ---------------------//
	// ------------------------- stuff in actions -------------------------//

	/**
	 * Rescale.
	 * 
	 * @param xScale
	 *            the string coordinates scale
	 * @param yScale
	 *            the fret coordinates scale
	 * @param neww
	 *            the new height
	 */
	private void rescale(float xScale, float yScale, int neww)
	{

		this.yScale = neww;
		for(int i = 0; i < stringCount; i++)
		{
			for(int j = 0; j < 2; j++)
			{
				// Values are divided in place, so a second setSize scales the already scaled
				// values. For example, 300 with xScale 2 becomes 150.
				stringPositions[i][j] = Math.round(stringPositions[i][j] / xScale);
			}
		}
		// A third of the gap between the first two strings keeps the hit bands of neighbouring
		// strings apart. Strings at 120 and 180 give 20. Needs at least two strings.
		hitTolerance = Math.abs(stringPositions[1][0] - stringPositions[0][0]) / 3;
		for(int i = 0; i < fretCount; i++)
		{
			fretPositions[i] = Math.round(fretPositions[i] / yScale);
		}
	}

	/**
	 * Press at.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param index
	 *            the index
	 */
	private void pressAt(int x, int y, int index)
	{

		// A finger off every string releases its pointer everywhere. A finger on a string but past
		// the last fret edge changes nothing.
		int stringId = findString(x, y);
		int fretId = findFret(x);
		if((stringId == -1) || (fretId == -1))
		{
			if(stringId == -1) stopAllStrings(index);
			return;// out of string or out of fret area, break
		}

		if(soundMode == SoundMode.SOUND_ON_UP)
		{
			// sound track
			stringTracks[stringId].press(fretId, index);
			// In SOUND_ON_UP the press is only recorded and any ringing note is paused; the sound
			// comes on release.
			stringTracks[stringId].strum();

		}
		else if(soundMode == SoundMode.SOUND_ON_DOWN)
		{
			// sound track
			if(stringTracks[stringId].isPressed())
			{
				// Another finger already holds this string, so the note is paused instead of
				// replayed.
				stringTracks[stringId].press(fretId, index);
				stringTracks[stringId].strum();
			}
			else
			{
				stringTracks[stringId].press(fretId, index);
				stringTracks[stringId].playFret(fretId);
			}
		}
	}

	/**
	 * Move at.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param index
	 *            the index
	 * @throws ArrayIndexOutOfBoundsException
	 *             the array index out of bounds exception
	 */
	private void moveAt(int x, int y, int index) throws ArrayIndexOutOfBoundsException
	{

		int stringId = findString(x, y);
		int fretId = findFret(x);
		if((stringId == -1) || (fretId == -1))
		{
			// region out of range work
			if(stringId == -1)
			{

				if(soundMode == SoundMode.SOUND_ON_UP)
				{
					// here place for releasing finger and playing sound
					for(int i = 0; i < stringCount; i++)
					{
						if(stringTracks[i].isFretPressed(index))
						{
							stringTracks[i].releaseFret(index);
							if(!stringTracks[i].isPressed())
							{
								// Plays at the fret under the finger's current x. playFret skips a
								// fret of -1.
								stringTracks[i].playFret(fretId);
							}
						}
					}

				}
				else if(soundMode == SoundMode.SOUND_ON_DOWN)
				{
					stopAllStrings(index);
				}
			}
			return;// out of string bounds, break
		}

		if(soundMode == SoundMode.SOUND_ON_UP)
		{
			// sound track
			stringTracks[stringId].press(fretId, index);
			stringTracks[stringId].strum();
			// Frees this pointer from every other string, sounding those left with no finger. On
			// the current string it clears the pointer and presses again, so the pointer holds
			// only one fret there.
			for(int i = 0; i < stringCount; i++)
			{
				if(i != stringId)
				{
					if(stringTracks[i].isFretPressed(index))
					{
						stringTracks[i].releaseFret(index);
						if(!stringTracks[i].isPressed())
						{
							stringTracks[i].playFret(fretId);
						}
					}
				}
				else
				{
					stringTracks[stringId].releaseFret(index);
					stringTracks[stringId].press(fretId, index);
				}
			}

		}
		else if(soundMode == SoundMode.SOUND_ON_DOWN)
		{
			// sound track
			if(stringTracks[stringId].isPressed())
			{
				// with some luck, some of frets may still be
				// pressed
				if(!stringTracks[stringId].isFretPressed(index))
				{
					// Only a pointer newly arriving on a held string pauses it. A pointer sliding
					// along the same string keeps its first fret.
					stringTracks[stringId].press(fretId, index);
					stringTracks[stringId].strum();
				}
			}
			else
			{
				// we can strum directly every one time
				if(!stringTracks[stringId].isPressed())
				{
					stringTracks[stringId].press(fretId, index);
					stringTracks[stringId].playFret(fretId);
				}
			}
		}
	}

	/**
	 * Release at.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param index
	 *            the index
	 */
	private void releaseAt(int x, int y, int index)
	{

		int stringId = findString(x, y);
		int fretId = findFret(x);
		// Release happens first, so isPressed below reflects only the other fingers.
		stopAllStrings(index);
		if((stringId != -1) && (fretId != -1))
		{
			if((soundMode == SoundMode.SOUND_ON_UP) && (!stringTracks[stringId].isPressed()))
			{
				stringTracks[stringId].playFret(fretId);
			}
		}
	}

	/**
	 * Load coordinates.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private void loadCoordinates() throws Exception
	{

		// Format: lines containing "strings", "frets" or "dim" start a section. A string line is
		// "start end" with one space, a fret line is one integer, and the dim line is "width
		// height". Lines before any header, and surplus string or fret lines, throw. A blank line
		// between entries fails parsing.
		Scanner scan = new Scanner(context.getResources().openRawResource(rawResId));
		int i = 0, j = 0, currId = 0;

		while(scan.hasNext())
		{
			String line = scan.nextLine();
			if(line.contains("strings"))
			{
				currId = 1;
				continue;
			}
			else if(line.contains("frets"))
			{
				currId = 2;
				continue;
			}
			else if(line.contains("dim"))
			{
				currId = 3;
				continue;
			}

			if(currId == 3)
			{
				refWidth = Integer.parseInt(line.substring(0, line.indexOf(' ')));
				refHeight = Integer.parseInt(line.substring(line.indexOf(' ') + 1));
			}
			else if(currId == 2 && j < fretPositions.length)
			{
				fretPositions[j] = Integer.parseInt(line);
				j++;
			}
			else if(currId == 1 && i < stringPositions.length)
			{
				String x = line.substring(0, line.indexOf(' '));
				stringPositions[i][0] = Integer.parseInt(x);
				String y = line.substring(line.indexOf(' ') + 1);
				stringPositions[i][1] = Integer.parseInt(y);
				i++;
			}
			else
			{
				throw new Exception("Blad podczas odczytu plikow wspolrzednych");
			}
		}
		scan.close();
		// The counts must equal the dimensions of soundData exactly.
		if(i != stringCount || j != fretCount)
		{
			throw new Exception("Tablica dzwiekow i plik pomocniczy sie nie zgadzaja");
		}
	}

	/**
	 * Finds which fret area the x coordinate of a touch point is located in.
	 * 
	 * @param x
	 *            the x
	 * @return the int
	 */
	private int findFret(int x)
	{

		for(int i = 0; i < fretCount; i++)
		{
			// An x past the last edge falls through to -1.
			if(x < fretPositions[i])
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Find string.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the int
	 */
	private int findString(int x, int y)
	{

		for(int i = 0; i < stringCount; i++)
		{
			int tmpx = stringXAt(i, x);
			// Strict bounds: the first string whose band contains y wins, and a point exactly
			// hitTolerance away misses.
			if((y > (tmpx - hitTolerance)) && (y < (tmpx + hitTolerance)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Position of the string at the given x.
	 * 
	 * @param string
	 *            the string
	 * @param x
	 *            the x
	 * @return the int
	 */
	private int stringXAt(int string, int x)
	{

		// Interpolates linearly between the string's two end coordinates. With ends 100 and 140,
		// yScale 800 and x 400: 100 - (-40 * 0.5) = 120.
		float coord = (stringPositions[string][0] - (stringPositions[string][0] - stringPositions[string][1])
				* ((float) x / yScale));
		return Math.round(coord);
	}

	// ------------------------- stuff in actions -------------------------//
	// ------------------- INTERNAL MECHANIZM Helpers ---------------------//

	// ------------------- Public methods -------------------------//

	/**
	 * Sets the sound mode.
	 * 
	 * @param mode
	 *            the new sound mode
	 */
	public static void setSoundMode(SoundMode mode)
	{

		soundMode = mode;
	}

	/**
	 * Stop all strings.
	 * 
	 * @param index
	 *            the index
	 */
	private void stopAllStrings(int index)
	{

		for(int i = 0; i < stringCount; i++)
		{
			stringTracks[i].releaseFret(index);
		}
	}

	/**
	 * Handle touch.
	 * 
	 * @param event
	 *            the event
	 */
	public void handleTouch(MotionEvent event)
	{

		int index = event.getActionIndex();
		int action = event.getActionMasked();
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pointer ids are passed, not indexes, so a finger keeps its identity while others
			// lift. StringTrack ignores ids of 5 and above.
			pressAt((int) event.getX(index), (int) event.getY(index), event.getPointerId(index));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			releaseAt((int) event.getX(index), (int) event.getY(index), event.getPointerId(index));
			break;
		case MotionEvent.ACTION_MOVE:

			int hsize = event.getHistorySize();
			int psize = event.getPointerCount();
			// At most 10 historical samples per event, each replayed for all pointers before the
			// current positions.
			for(int i = 0; i < 10 && i < hsize; i++)
			{
				for(int j = 0; j < psize; j++)
				{
					moveAt((int) event.getHistoricalX(j, i), (int) event.getHistoricalY(j, i),
							event.getPointerId(j));
				}
			}
			for(int i = 0; i < event.getPointerCount(); i++)
			{
				moveAt((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clear.
	 */
	public void release()
	{

		// After this, handleTouch throws, because the tracks and positions are null.
		if(stringTracks != null)
		{
			for(int i = 0; i < stringCount; i++)
			{
				stringTracks[i].clear();
				stringTracks[i] = null;
			}
		}
		stringPositions = null;
		fretPositions = null;
		context = null;
	}

	/**
	 * Sets the size.
	 * 
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 */
	public void setSize(int w, int h)
	{

		// The axes are crossed: refHeight is divided by the width and refWidth by the height. For
		// example, refHeight 1080 and w 540 give xScale 2. Call this before handling touches,
		// since stringXAt divides by the stored height.
		float xScale = (float) refHeight / w;
		float yScale = (float) refWidth / h;
		rescale(xScale, yScale, h);
	}
	// ------------------- Public methods -------------------------//
}
