/*
 * Binds a Maven settings file to interfaces through XPath: each getter's expression, with the
 * settings prefix mapped by @Namespaces, selects server entries or active profiles under the root.
 */
package net.telvito.project;

import net.telvito.binding.annotation.Namespaces;
import net.telvito.binding.annotation.XPath;

@Namespaces({"xmlns:settings=http://maven.apache.org/SETTINGS/1.1.0"})
@XPath("/settings:settings")
public interface Settings {

	@XPath("settings:servers/settings:server")
	Server[] getServers();

	@XPath("settings:activeProfiles/settings:activeProfile")
	String[] getActiveProfiles();

	interface Server {

		@XPath("settings:id")
		String getId();

		@XPath("settings:username")
		String getUsername();

		@XPath("settings:password")
		String getPassword();
	}
}
