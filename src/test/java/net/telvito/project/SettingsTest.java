/*
 * Binds XML files under src/test/resources to the Settings interface through XmlBinding. The tests
 * check what the getters return for a matching file and for a file whose namespace differs.
 */
package net.telvito.project;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;

import net.telvito.binding.XmlBinding;

import org.junit.jupiter.api.Test;

public class SettingsTest {

	private static Settings bind(final String name) throws IOException {

		return XmlBinding.bind(new File("src/test/resources/" + name), Settings.class);
	}

	@Test
	public void readsServersAndActiveProfiles() throws IOException {

		final Settings settings = bind("settings.xml");
		final Settings.Server[] servers = settings.getServers();

		assertEquals(2, servers.length);
		assertEquals("central", servers[0].getId());
		assertEquals("deployer", servers[0].getUsername());
		assertEquals("secret", servers[0].getPassword());
		assertEquals("snapshots", servers[1].getId());
		// An element that is absent gives null from a getter that returns a single value.
		assertNull(servers[1].getPassword());
		assertArrayEquals(new String[] { "release", "sign" }, settings.getActiveProfiles());
	}

	@Test
	public void otherNamespaceGivesNothing() throws IOException {

		// A file in another namespace is read without error but yields empty arrays, not null.
		final Settings settings = bind("settings-1.0.0.xml");

		assertEquals(0, settings.getServers().length);
		assertEquals(0, settings.getActiveProfiles().length);
	}
}
