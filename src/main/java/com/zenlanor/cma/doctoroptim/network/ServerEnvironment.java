/*
 * Selects which server settings NetworkConfig wires up at class load.
 */
package com.zenlanor.cma.doctoroptim.network;

public enum ServerEnvironment {
    development, publish
}
