// Stand-in for ICOMON's body-fat algorithm SDK: the result fields the app reads (unset ones stay 0).
package com.icomon.icbodyfatalgorithms;

public class ICBodyFatAlgorithmsResult {
    public double bmi, bfr, muscle, subcutfat, vfal, bone, water, protein, sm, weightTarget, bfmControl,
            ffmControl, weightControl, obesityDegree, weightStandard, bfmStandard, bmiStandard, bmrStandard,
            smmStandard, ffmStandard, bfpStandard, bmiMax, bmiMin, bfmMax, bfmMin, bfpMax, bfpMin, weightMax,
            weightMin, smmMax, smmMin, boneMax, boneMin, bmrMax, bmrMin, waterMassMax, waterMassMin,
            proteinMassMax, proteinMassMin, muscleMassMax, muscleMassMin;
    public int bmr, age, bodyScore, bodyType;
}
