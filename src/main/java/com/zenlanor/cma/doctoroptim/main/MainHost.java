/*
 * Empty marker type that MainTopFragment casts its host activity to on attach.
 */
package com.zenlanor.cma.doctoroptim.main;

public interface MainHost {
}
