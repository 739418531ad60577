package net.telvito.binding;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.telvito.binding.annotation.Namespaces;
import net.telvito.binding.annotation.XPath;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stand-in for the maker's XML binding: binds an interface to an XML file by the XPaths on it,
 * with the JDK's DOM and XPath.
 */
public abstract class XmlBinding {

	public static <T> T bind(final File xmlFile, final Class<T> type) throws IOException {

		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		final javax.xml.xpath.XPath xpath = XPathFactory.newInstance().newXPath();

		factory.setNamespaceAware(true);

		xpath.setNamespaceContext(new NamespaceContext() {

			@Override
			public String getNamespaceURI(final String prefix) {

				for (final String namespace : type.getAnnotation(Namespaces.class).value()) {
					if (namespace.startsWith("xmlns:" + prefix + "=")) {
						return namespace.substring(prefix.length() + 7);
					}
				}

				return null;
			}

			@Override
			public String getPrefix(final String namespaceURI) {

				return null;
			}

			@Override
			public Iterator<String> getPrefixes(final String namespaceURI) {

				return null;
			}
		});

		try {
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Object node = xpath.evaluate(type.getAnnotation(XPath.class).value(), builder.parse(xmlFile),
					XPathConstants.NODE);

			// Where the type's XPath selects nothing, the getters look in an empty document.
			return proxy(type, node == null ? builder.newDocument() : node, xpath);
		} catch (final ParserConfigurationException | SAXException | XPathExpressionException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Each getter's XPath is evaluated relative to the node.
	 */
	private static <T> T proxy(final Class<T> type, final Object node, final javax.xml.xpath.XPath xpath) {

		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {

			final NodeList nodes = (NodeList) xpath.evaluate(method.getAnnotation(XPath.class).value(), node,
					XPathConstants.NODESET);
			final Class<?> componentType = method.getReturnType().getComponentType();

			if (componentType == null) {
				return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
			}

			final Object array = Array.newInstance(componentType, nodes.getLength());

			for (int i = 0; i < nodes.getLength(); i++) {
				Array.set(array, i, componentType == String.class ? nodes.item(i).getTextContent()
						: proxy(componentType, nodes.item(i), xpath));
			}

			return array;
		}));
	}
}
