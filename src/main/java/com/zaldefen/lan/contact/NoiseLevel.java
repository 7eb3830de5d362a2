/*
 * An enum declared with no constants, so it has no values.
 */
package com.zaldefen.lan.contact;

public enum NoiseLevel {
}
