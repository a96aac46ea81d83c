package GalviZa;

/** A driver's settings: its class name, and new instances of the same kind. */
abstract class DriverInfoBase implements DriverInfo {
    private String driverClassName;

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    @Override
    public String getDriverClassName() {
        return driverClassName;
    }

    protected abstract DriverInfo createInstance();
}
