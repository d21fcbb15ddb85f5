/*
 * Holds the lines read by TextListLoader as Strings in a raw ArrayList.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import java.util.ArrayList;

public final class StringList
{
  ArrayList items = new ArrayList();
}
