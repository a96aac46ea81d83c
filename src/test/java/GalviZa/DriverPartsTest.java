/*
 * Checks two small driver parts: a driver-info object whose class name stays fixed and whose
 * createInstance returns a new object, and a factory that picks a token store from the scheme of
 * the location string. With OAuth settings present, the factory sends the caller to an in-memory
 * store instead.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DriverPartsTest {

    @Test
    void jtdsDriverInfoKeepsItsClassName() {
        JtdsDriverInfo info = new JtdsDriverInfo();
        // The setter call shows that setting a class name does not change what getDriverClassName
        // reports.
        info.setDriverClassName("x");
        assertEquals("net.sourceforge.jtds.jdbc.Driver", info.getDriverClassName());
        assertNotSame(info, info.createInstance());
        assertEquals("net.sourceforge.jtds.jdbc.Driver", info.createInstance().getDriverClassName());
    }

    @Test
    void tokenStoreChosenByLocation() throws Exception {
        ConnectionSettings settings = new ConnectionSettings();
        TokenStoreFactory f = new TokenStoreFactory();
        assertSame(f.createTokenStore(settings, "app", "memory://x"), f.createTokenStore(settings, "app", "memory://x"));
        TokenStore file = f.createTokenStore(settings, "app", "file:///tmp/t.json");
        assertEquals(TokenStore.class, file.getClass());
        assertEquals("/tmp/t.json", file.getLocation());
        // Surrounding spaces are trimmed before the scheme is checked, and a location with an
        // unrecognised scheme gets a PlainTokenStore.
        TokenStore plain = f.createTokenStore(settings, "app", " https://v/x ");
        assertTrue(plain instanceof PlainTokenStore);
        assertEquals("https://v/x", plain.getLocation());
        assertEquals("externalToken:// indicates external token store, but none was configured",
                assertThrows(ConversionException.class, () -> f.createTokenStore(settings, "app", "externalToken://z")).getMessage());
        // A null location yields no store rather than an exception.
        assertNull(f.createTokenStore(settings, "app", null));

        settings.set("AuthScheme", "OAuth");
        settings.set("OAuthSettingsLocation", "/oauth");
        assertEquals("memory://app/" + "/oauth".hashCode(), f.createTokenStore(settings, "app", "file:///tmp/t.json").getLocation());
    }
}
