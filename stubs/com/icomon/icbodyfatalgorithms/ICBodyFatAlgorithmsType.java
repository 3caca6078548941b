// Stand-in for ICOMON's body-fat algorithm SDK: the algorithm kind (all use the same formulas here).
package com.icomon.icbodyfatalgorithms;

public enum ICBodyFatAlgorithmsType {
    ICBodyFatAlgorithmsTypeWLA01, ICBodyFatAlgorithmsTypeWLA36;

    public static ICBodyFatAlgorithmsType valueOf(int value) { return values()[Math.max(0, Math.min(value, 1))]; }
}
