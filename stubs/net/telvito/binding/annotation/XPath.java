package net.telvito.binding.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the maker's XML binding: the XPath that binds a type or a getter.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface XPath {

	String value();
}
