/*
 * Publishes five public static int arrays of fixed identifiers, each holding one to fourteen
 * values, for other code to pass on or index by position; the class has no behavior.
 */
package com.zenlanor.cma.doctoroptim;

public final class AttributeIds {
    public static final int[] attrsOne = {
        2130771986
    };
    public static final int[] customCircleArcAttrs = {
        2130771988
    };
    public static final int[] dynamicTwoDoorAttrs = {
        2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994
    };
    public static final int[] attrsThree = {
        2130771987
    };
    public static final int[] attrsFourteen = {
        2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
        2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981
    };
}
