package com.telvito.util;

import com.google.common.collect.ForwardingMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the maker's YAML node: one node of a tree parsed by SnakeYAML. A map node is
 * itself a Map over its raw values.
 */
public class Yamled extends ForwardingMap<Object, Object> {

	private final Object node;

	private final String label;

	Yamled(final Object node, final String label) {

		this.node = node;
		this.label = label;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Map<Object, Object> delegate() {

		return (Map<Object, Object>) node;
	}

	public boolean has(final String key) {

		return node instanceof Map && delegate().containsKey(key);
	}

	/**
	 * Throws IllegalArgumentException when the key is not there.
	 */
	public Yamled get(final String key) {

		if (!has(key)) {
			throw new IllegalArgumentException("Missing key: " + key);
		}

		return new Yamled(delegate().get(key), key);
	}

	/**
	 * The scalar as text, null for an empty value.
	 */
	public String asString() {

		return Objects.toString(node, null);
	}

	public boolean isList() {

		return node instanceof List;
	}

	/**
	 * A list's elements, or a map's values labelled with their keys, in file order.
	 */
	public List<Yamled> items() {

		final List<Yamled> items = new ArrayList<>();

		if (isList()) {
			((List<?>) node).forEach(item -> items.add(new Yamled(item, null)));
		} else {
			delegate().forEach((key, value) -> items.add(new Yamled(value, String.valueOf(key))));
		}

		return items;
	}

	public List<Yamled> items(final String key) {

		return get(key).items();
	}

	/**
	 * The items, leaving out those with an empty value when skipEmpty is true.
	 */
	public List<Yamled> items(final boolean skipEmpty) {

		final List<Yamled> items = items();

		if (skipEmpty) {
			items.removeIf(item -> item.node == null);
		}

		return items;
	}

	public String label() {

		return label;
	}
}
