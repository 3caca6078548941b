// Stand-in for ICOMON's body-fat algorithm SDK: the person type (athletes get more muscle).
package com.icomon.icbodyfatalgorithms;

public enum ICBodyFatAlgorithmsPeopleType {
    ICBodyFatAlgorithmsPeopleTypeNormal, ICBodyFatAlgorithmsPeopleTypeSportman;

    public static ICBodyFatAlgorithmsPeopleType valueOf(int value) { return value == 1 ? ICBodyFatAlgorithmsPeopleTypeSportman : ICBodyFatAlgorithmsPeopleTypeNormal; }
}
