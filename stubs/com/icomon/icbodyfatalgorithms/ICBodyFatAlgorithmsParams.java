// Stand-in for ICOMON's body-fat algorithm SDK: the measurement (kg, cm, years, impedance in ohm).
package com.icomon.icbodyfatalgorithms;

public class ICBodyFatAlgorithmsParams {
    public double weight;
    public int height;
    public ICBodyFatAlgorithmsSex sex = ICBodyFatAlgorithmsSex.ICBodyFatAlgorithmsSexMale;
    public int age;
    public ICBodyFatAlgorithmsType algType;
    public ICBodyFatAlgorithmsPeopleType peopleType;
    public double imp1;
}
