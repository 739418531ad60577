package net.telvito.binding.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the maker's XML binding: the type's XPath prefixes, each as xmlns:PREFIX=URI.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Namespaces {

	String[] value();
}
