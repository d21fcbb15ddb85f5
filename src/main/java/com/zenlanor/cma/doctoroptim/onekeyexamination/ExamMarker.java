/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

public interface ExamMarker {

}
