package com.dratara.game;

/** Reads numeric values from fixed header positions,
 * in the byte order selected by the littleEndian flag. */
public final class EndianReader {
	private static int littleEndian = 1;




	/** Read the integer stored at bytes 24 to 27; the offset argument is not used */
	public static int readInt(byte[] data, int offset)
	{
		int value = 0;

		if (littleEndian == 0)
		{
			// Big-endian order: byte 24 is the most significant.
			value = ((data[24] & 0xff) << 24) |
			        ((data[25] & 0xff) << 16) |
			        ((data[26] & 0xff) << 8)  |
			        ((data[27] & 0xff));
		}
		else
		{
			// Little-endian order, the default since littleEndian is 1: byte 27 is the most
			// significant.
			value = ((data[27] & 0xff) << 24) |
			        ((data[26] & 0xff) << 16) |
			        ((data[25] & 0xff) << 8)  |
			        ((data[24] & 0xff));
		}

		return value;
	}


	/** Read the short stored at bytes 34 and 35; the offset argument is not used */
	public static short readShort(byte[] data, int offset)
	{
		short value = 0;

		if (littleEndian == 0) {
			value = (short) (((data[34] & 0xff) << 8) |
			                 ((data[35] & 0xff)));
		}
		else {
			// Byte 35 is the high byte; the cast keeps the sign, so 0xFF 0xFF reads as -1.
			value = (short) (((data[35] & 0xff) << 8) |
			                 ((data[34] & 0xff)));
		}

		return value;
	}

}   // End class
