/*
 * Test-and-act pair that FileScanner applies to every non-directory entry it dequeues.
 */
package com.zenlanor.cma.doctoroptim.util;

import java.io.File;

public interface FileMatcher {
    boolean matches(File fileOrDir);

    void handle(File fileOrDir);
}
