package GalviZa;

/**
 * <p>
 *  Represents an ExtKeyUsage extension value:
 *  a sequence of key purpose identifiers.
 * </p>
 */
class ExtKeyUsageExtension extends SequenceBase
{
	// ================================================
	// Constructor
	// ================================================

	public ExtKeyUsageExtension()
	{
		// 0x30 is the DER SEQUENCE tag.
		this.tag = 0x30;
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

		// Encode all elements in the list
		for (int index = 0; index < items.size(); index++)
		{

			// Every item must be a KeyPurposeId. Otherwise encoding fails with code 222, and
			// nothing is written to the outer writer.
			if (!(items.get(index) instanceof KeyPurposeId))
			{
				throw new EncodingException(222, "Type validation error in ExtKeyUsage.");
			} // if

			((KeyPurposeId)items.get(index)).encode(sequenceWriter);

		} // for

		// Write tag
		sequenceWriter.writeTag(tag);

		// Write contents
		writer.write(sequenceWriter.toByteArray());

	} // encode

	@Override
	protected AsnObject newItem()
	{
		// Items created here are KeyPurposeId, the only type encode accepts.
		return new KeyPurposeId();
	}
}
