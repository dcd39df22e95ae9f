/*
 * Holds the static sound and coordinate resource tables for a six-row instrument layout. Each
 * int[][] table has one row per string and one raw resource id per cell. Handed to
 * FretboardController as soundData, the row count becomes the string count and the length of row 0
 * becomes the fret count. Each StringTrack sizes its pressed flags from its own row, so all rows
 * must be as long as row 0. Every field is public, static and non-final, so any code can swap a
 * table at run time.
 */
package pl.weldevo.guitars;

import com.bestfuzzguitar.R;

public class SoundTables
{
	/**
	 * 24 rows of six cells each, with -1 filling the cells that hold no resource id. Used as
	 * soundData, this would give 24 strings and 6 fret zones. The coordinate file would then need
	 * exactly 24 string lines and 6 fret lines, or loadCoordinates throws.
	 */
	public static int[][]	chordSamples		=
												{
			{ -1, -1, R.raw.el_g_3, R.raw.el_e3, R.raw.el_b2, -1 },
			{ -1, -1, -1, R.raw.el_e3, R.raw.el_b2, -1 },
			{ -1, R.raw.el_c_4, R.raw.el_a3, R.raw.el_e3, -1, -1 },
			{ -1, R.raw.el_c4, R.raw.el_a3, R.raw.el_e3, -1, -1 },
			{ R.raw.el_f_4, R.raw.el_d4, R.raw.el_a3, -1, -1, 0 },
			{ R.raw.el_f4, R.raw.el_d4, R.raw.el_a3, -1, -1, 0 },
			{ R.raw.el_g4, -1, -1, -1, R.raw.el_b2, R.raw.el_g2 },
			{ R.raw.el_g4, R.raw.el_d4, R.raw.el_a_3, R.raw.el_g3, R.raw.el_d3, R.raw.el_g2 },
			{ -1, R.raw.el_c4, -1, R.raw.el_e3, R.raw.el_c3, R.raw.el_g2 },
			{ R.raw.el_g4, R.raw.el_d_4, R.raw.el_c4, R.raw.el_g3, R.raw.el_c3, R.raw.el_g2 },
			{ R.raw.el_f4, R.raw.el_c4, R.raw.el_a3, R.raw.el_f3, R.raw.el_c3, R.raw.el_f2 },
			{ R.raw.el_f4, R.raw.el_c4, R.raw.el_g_3, R.raw.el_f3, R.raw.el_c3, R.raw.el_f2 },
			{ R.raw.el_f4, R.raw.el_d4, R.raw.el_a_3, R.raw.el_f3, R.raw.el_a_2, R.raw.el_f2 },
			{ R.raw.el_f4, R.raw.el_c_4, R.raw.el_a_3, R.raw.el_f3, R.raw.el_a_2, R.raw.el_f2 },
			{ R.raw.el_a_4, R.raw.el_g4, R.raw.el_d_4, R.raw.el_a_3, R.raw.el_d_3, R.raw.el_a_2 },
			{ R.raw.el_a_4, R.raw.el_f_4, R.raw.el_d_4, R.raw.el_a_3, R.raw.el_d_3, R.raw.el_a_2 },
			{ R.raw.el_g_4, R.raw.el_d_4, R.raw.el_c4, R.raw.el_g_3, R.raw.el_d_3, R.raw.el_g_2 },
			{ R.raw.el_g_4, R.raw.el_d_4, R.raw.el_b3, R.raw.el_g_3, R.raw.el_d_3, R.raw.el_g_2 },
			{ R.raw.el_g_4, R.raw.el_f4, R.raw.el_c_4, R.raw.el_g_3, R.raw.el_c_3, R.raw.el_g_2 },
			{ R.raw.el_g_4, R.raw.el_e4, R.raw.el_c_4, R.raw.el_g_3, R.raw.el_c_3, R.raw.el_g_2 },
			{ R.raw.el_f_4, R.raw.el_c_4, R.raw.el_a_3, R.raw.el_f_3, R.raw.el_c_3, R.raw.el_f_2 },
			{ R.raw.el_f_4, R.raw.el_c_4, R.raw.el_a3, R.raw.el_f_3, R.raw.el_c_3, R.raw.el_f_2 },
			{ R.raw.el_f_4, R.raw.el_d_4, R.raw.el_b3, R.raw.el_f_3, R.raw.el_b2, R.raw.el_f_2 },
			{ R.raw.el_f_4, R.raw.el_d4, R.raw.el_b3, R.raw.el_f_3, R.raw.el_b2, R.raw.el_f_2 },

																										};

	/**
	 * 6 rows of 22 ids each; in every row the last cell repeats the first, so column 21 plays the
	 * same id as column 0. Used as soundData, findFret can return indexes 0 to 21. The coordinate
	 * file therefore needs 22 fret lines.
	 */
	public static int[][]	fretSamples			=
												{

			{ R.raw.el_e4, R.raw.el_f4, R.raw.el_f_4, R.raw.el_g4, R.raw.el_g_4, R.raw.el_a4, R.raw.el_a_4,
					R.raw.el_b4, R.raw.el_c5, R.raw.el_c_5, R.raw.el_d5, R.raw.el_d_5, R.raw.el_e5, R.raw.el_f5,
					R.raw.el_f_5, R.raw.el_g5, R.raw.el_g_5, R.raw.el_a5, R.raw.el_a_5, R.raw.el_b5, R.raw.el_c6,
					R.raw.el_e4 },
			{ R.raw.el_b3, R.raw.el_c4, R.raw.el_c_4, R.raw.el_d4, R.raw.el_d_4, R.raw.el_e4, R.raw.el_f4,
					R.raw.el_f_4, R.raw.el_g4, R.raw.el_g_4, R.raw.el_a4, R.raw.el_a_4, R.raw.el_b4, R.raw.el_c5,
					R.raw.el_c_5, R.raw.el_d5, R.raw.el_d_5, R.raw.el_e5, R.raw.el_f5, R.raw.el_f_5, R.raw.el_g5,
					R.raw.el_b3 },
			{ R.raw.el_g3, R.raw.el_g_3, R.raw.el_a3, R.raw.el_a_3, R.raw.el_b3, R.raw.el_c4, R.raw.el_c_4,
					R.raw.el_d4, R.raw.el_d_4, R.raw.el_e4, R.raw.el_f4, R.raw.el_f_4, R.raw.el_g4, R.raw.el_g_4,
					R.raw.el_a4, R.raw.el_a_4, R.raw.el_b4, R.raw.el_c5, R.raw.el_c_5, R.raw.el_d5, R.raw.el_d_5,
					R.raw.el_g3 },
			{ R.raw.el_d3, R.raw.el_d_3, R.raw.el_e3, R.raw.el_f3, R.raw.el_f_3, R.raw.el_g3, R.raw.el_g_3,
					R.raw.el_a3, R.raw.el_a_3, R.raw.el_b3, R.raw.el_c4, R.raw.el_c_4, R.raw.el_d4, R.raw.el_d_4,
					R.raw.el_e4, R.raw.el_f4, R.raw.el_f_4, R.raw.el_g4, R.raw.el_g_4, R.raw.el_a4, R.raw.el_a_4,
					R.raw.el_d3 },
			{ R.raw.el_a2, R.raw.el_a_2, R.raw.el_b2, R.raw.el_c3, R.raw.el_c_3, R.raw.el_d3, R.raw.el_d_3,
					R.raw.el_e3, R.raw.el_f3, R.raw.el_f_3, R.raw.el_g3, R.raw.el_g_3, R.raw.el_a3, R.raw.el_a_3,
					R.raw.el_b3, R.raw.el_c4, R.raw.el_c_4, R.raw.el_d4, R.raw.el_d_4, R.raw.el_e4, R.raw.el_f4,
					R.raw.el_a2 },
			{ R.raw.el_e2, R.raw.el_f2, R.raw.el_f_2, R.raw.el_g2, R.raw.el_g_2, R.raw.el_a2, R.raw.el_a_2,
					R.raw.el_b2, R.raw.el_c3, R.raw.el_c_3, R.raw.el_d3, R.raw.el_d_3, R.raw.el_e3, R.raw.el_f3,
					R.raw.el_f_3, R.raw.el_g3, R.raw.el_g_3, R.raw.el_a3, R.raw.el_a_3, R.raw.el_b3, R.raw.el_c4,
					R.raw.el_e2 }

																													};

	/**
	 * One id per row, equal to column 0 of the matching fretSamples row. Used as soundData,
	 * fretCount is 1, so only fret index 0 can be pressed.
	 */
	public static int[][]	openStringSamples	=
												{
			{ R.raw.el_e4 }, { R.raw.el_b3 }, { R.raw.el_g3 }, { R.raw.el_d3 }, { R.raw.el_a2 }, { R.raw.el_e2 }
												};

	/**
	 * Raw resource id of a coordinate file. Passed as rawResId, it is parsed by loadCoordinates
	 * into its strings, frets and dim sections.
	 */
	public static int		fretDimensionRes	= R.raw.electric_guitar_fret_dim;
	/**
	 * A second coordinate file id, read the same way as fretDimensionRes.
	 */
	public static int		fretLongDimensionRes= R.raw.electric_guitar_fret_long_dim;
	/**
	 * Starts false by Java default; no code shown here sets or reads it.
	 */
	public static boolean		fretScreenOnly;
}
