package com.telvito.util;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the maker's YAML library: parses with SnakeYAML.
 */
public abstract class YamlUtils {

	public static Yamled loadYAML(final File yamlFile) throws IOException {

		try (final Reader reader = Files.newBufferedReader(yamlFile.toPath())) {

			return new Yamled(new Yaml().load(reader), null);
		}
	}
}
