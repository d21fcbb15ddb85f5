/*
 * Declares a public final class with no members or behavior.
 */
package com.zenlanor.cma.doctoroptim;

public final class EmptyHolder {
}
