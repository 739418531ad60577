package net.telvito.commons3.databeans;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-bean library: a proxy of an interface that keeps its values.
 */
public abstract class DataBeans {

	/**
	 * setX stores X and addToX appends to list X, both returning the bean; sizeOfX is the list's
	 * size; getX gives the list as an array when the getter returns one, else the stored value.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T instantiate(final Class<T> type) {

		final Map<String, Object> values = new HashMap<>();

		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {

			final String name = method.getName();
			final String property = name.replaceFirst("^(set|addTo|sizeOf|get)", "");
			final Class<?> returnType = method.getReturnType();

			if (method.getDeclaringClass() == Object.class) {
				return method.invoke(values, args);
			}

			if (name.startsWith("set")) {
				values.put(property, args[0]);
				return proxy;
			}

			if (name.startsWith("get") && !returnType.isArray()) {
				return values.get(property);
			}

			final List<Object> list = (List<Object>) values.computeIfAbsent(property, key -> new ArrayList<>());

			if (name.startsWith("addTo")) {
				list.add(args[0]);
				return proxy;
			}

			if (name.startsWith("sizeOf")) {
				return list.size();
			}

			return list.toArray((Object[]) Array.newInstance(returnType.getComponentType(), 0));
		}));
	}
}
