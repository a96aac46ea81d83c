package GalviZa;

/**
 * Provides data driven JTDS driver settings.
 */
class JtdsDriverInfo extends DriverInfoBase
{
	/**
	 * Public constructor.
	 */
	public JtdsDriverInfo()
	{
		super.setDriverClassName("net.sourceforge.jtds.jdbc.Driver");
	}
	
	/**
	 * Always returns the fixed JTDS class name, whatever the base class field holds.
	 */
	@Override
	public String getDriverClassName()
	{
		return "net.sourceforge.jtds.jdbc.Driver";
	}
	
	/**
	 * Creates a new JTDS driver instance.
	 * @return A new JTDS driver instance.
	 */
	@Override
	protected DriverInfo createInstance()
	{
		// Each call returns a fresh, independent instance.
		return new JtdsDriverInfo();
	}
}
