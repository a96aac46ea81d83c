package GalviZa;

/**
 * <p>
 *  Represents an encoded sequence with two optional tagged fields.
 * </p>
 */
class ExtensionSet extends SequenceValue
{

	// ===========================================================================================
	// Instance members
	// ===========================================================================================

	AsnObject first = new AsnObject();
	AsnObject second = new AsnObject();
	AsnObject third = new AsnObject();
	private boolean firstChecked = false;
	private boolean thirdChecked = false;

	// ================================================
	// Constructor
	// ================================================

	public ExtensionSet()
	{
		// Fixed context tags. decode compares against 0xA1 and 0xA2 to detect the optional fields.
		first.setPresent(false);
		first.tag = 0xA1;
		third.setPresent(false);
		third.tag = 0xA2;
	}

	public ExtensionSet(ExtensionContext context)
	{
		super(context);

		first.setPresent(false);
		first.tag = 0xA1;

		third.setPresent(false);
		third.tag = 0xA2;
	}

	// ================================================
	// Public methods
	// ================================================

	@Override
	public void encode(DerWriter writer)
	 throws EncodingException
	{

		// Initialize
		DerWriter sequenceWriter = new DerWriter();

		// Encode prefix, middle, suffix, first, second and third
		head.encode(sequenceWriter);
		body.encode(sequenceWriter);
		tail.encode(sequenceWriter);

		// The optional fields are written only when present. Their tags are reset before each
		// write, so the output always uses 0xA1 and 0xA2.
		if (first.isPresent())
		{
			first.setTag(0xA1);
			first.encode(sequenceWriter);
		} // if

		// The second field is always written, between first and third. This order must match
		// decode.
		second.encode(sequenceWriter);

		if (third.isPresent())
		{
			third.setTag(0xA2);
			third.encode(sequenceWriter);
		} // if

		// Write tag
		sequenceWriter.writeTag(tag);

		// Write contents
		writer.write(sequenceWriter.toByteArray());

	} // encode

	@Override
	protected int decodeBody(byte[] buffer, int offset)
	{

		// Each step stops at the first invalid part and returns the offset reached so far.
		offset = head.decode(buffer, offset);
		if (!head.decoded)
			return offset;

		offset = body.decode(buffer, offset);
		if (!body.decoded)
			return offset;

		offset = tail.decode(buffer, offset);
		if (!tail.decoded)
			return offset;

		// If the status of the first optional field is unknown
		// read it from the tag.
		if (!firstChecked)
		{

			// Return if no further content to process
			if (offset >= buffer.length)
				return offset;

			// Find out if first field is present
			readFirstPresence(buffer, offset);

		} // if

		// Continue parsing
		if (first.isPresent())
		{
			offset = first.decode(buffer, offset);
		} // if

		// The second field is decoded whether or not the first was present.
		offset = second.decode(buffer, offset);

		if (!second.decoded)
		{
			return offset;
		} // if

		// It is not yet known whether third field is present
		if (offset < buffer.length)
		{

			// Once the check has run, the flag stays true, so later decode calls on this instance
			// skip reading the tag.
			if (!thirdChecked)
			{
				readThirdPresence(buffer, offset);
			} // if

			// Continue parsing
			if (third.isPresent())
			{
				offset = third.decode(buffer, offset);
			} // if

		} // if

		// Execute tail operations
		offset = decodeRemaining(buffer, offset);

		// Return offset
		return offset;

	} // decode

	/**
	 * <p>
	 *  Reads the tag of the first optional field from
	 *  the specified buffer and at the specified offset,
	 *  and determines if it is present (tagged 0xA1).
	 * </p>
	 *
	 * @param buffer    The buffer with the field to read.
	 * @param offset    The offset of the field to read.
	 */
	protected void readFirstPresence(byte[] buffer, int offset)
	{

		// Get tag
		int tag = readTag(buffer, offset);

		// Any other tag than 0xA1 indicates that
		// the field is not present.
		if (tag == 0xA1)
		{
			first.setPresent(true);
		} // if
		else
		{
			first.setPresent(false);
		} // else

		// Set even when the tag does not match, so the tag is inspected at most once per instance.
		firstChecked = true;

	} // readFirstPresence

	/**
	 * <p>
	 *  Reads the tag of the third optional field from
	 *  the specified buffer and at the specified offset,
	 *  and determines if it is present (tagged 0xA2).
	 * </p>
	 *
	 * @param buffer    The buffer with the field to read.
	 * @param offset    The offset of the field to read.
	 */
	protected void readThirdPresence(byte[] buffer, int offset)
	{

		// Get tag
		int tag = readTag(buffer, offset);

		// Any other tag than 0xA2 indicates that
		// the field is not present.
		if (tag == 0xA2)
		{
			third.setPresent(true);
		} // if
		else
		{
			third.setPresent(false);
		} // else

		thirdChecked = true;

	} // readThirdPresence
}
