/*
 * Empty interface; SwipeGestureListener stores one but calls no method on it.
 */
package com.zenlanor.cma.doctoroptim.util;

public abstract interface SwipeCallback
{
}
