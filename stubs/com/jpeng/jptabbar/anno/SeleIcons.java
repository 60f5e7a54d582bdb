/* Stand-in for JPTabBar (com.jpeng.jptabbar), not served by Maven Central: only the members this app calls. */
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the int[] field of the host Activity that holds the drawable ids of the selected tab icons.
 * FIELD target: Kotlin then puts it on the static backing field of a companion-object val.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SeleIcons {
}
