// Stand-in for ICOMON's body-fat algorithm SDK (com.icomon.icbodyfatalgorithms; not served here): sex.
package com.icomon.icbodyfatalgorithms;

public enum ICBodyFatAlgorithmsSex {
    ICBodyFatAlgorithmsSexMale, ICBodyFatAlgorithmsSexFemale;

    /** 1 male, 2 female. */
    public static ICBodyFatAlgorithmsSex valueOf(int value) { return value == 2 ? ICBodyFatAlgorithmsSexFemale : ICBodyFatAlgorithmsSexMale; }
}
