/*
 * A HashMap that adds no members; its keys may be of any type.
 */
package com.syrania.keepsafe.util;

import java.util.HashMap;

public final class StringKeyMap<K, V> extends HashMap<K, V> {
}
