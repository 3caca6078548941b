// Stand-in for ICOMON's body-fat algorithm SDK: textbook formulas instead of the vendor's tables.
// BMI = kg / m^2; fat-free mass from impedance (Kyle et al.); body fat = weight - fat-free mass;
// BMR by Mifflin-St Jeor; water 73 % and protein 19 % of fat-free mass; bone 5 % of it.
package com.icomon.icbodyfatalgorithms;

public final class ICBodyFatAlgorithms {
    private ICBodyFatAlgorithms() {}

    public static ICBodyFatAlgorithmsResult calc(ICBodyFatAlgorithmsParams p) {
        ICBodyFatAlgorithmsResult r = new ICBodyFatAlgorithmsResult();
        double m = p.height / 100.0;
        if (m <= 0 || p.weight <= 0) return r;
        boolean male = p.sex != ICBodyFatAlgorithmsSex.ICBodyFatAlgorithmsSexFemale;
        r.bmi = round(p.weight / (m * m));
        double ffm = p.imp1 > 0
                ? -4.104 + 0.518 * p.height * p.height / p.imp1 + 0.231 * p.weight + 0.130 * 1 + 4.229 * (male ? 1 : 0)
                : p.weight * (1 - (1.2 * r.bmi + 0.23 * p.age - 10.8 * (male ? 1 : 0) - 5.4) / 100);
        ffm = Math.max(0, Math.min(ffm, p.weight));
        r.bfr = round(100 * (p.weight - ffm) / p.weight);
        r.bone = round(ffm * 0.05);
        r.water = round(100 * ffm * 0.73 / p.weight);
        r.protein = round(100 * ffm * 0.19 / p.weight);
        r.muscle = round(100 * (ffm - r.bone) / p.weight);
        r.sm = round(100 * ffm * 0.55 / p.weight);
        r.bmr = (int) Math.round(10 * p.weight + 6.25 * p.height - 5 * p.age + (male ? 5 : -161));
        r.age = p.age;
        r.bmiMin = 18.5;
        r.bmiMax = 24;
        r.weightMin = round(18.5 * m * m);
        r.weightMax = round(24 * m * m);
        r.weightTarget = round(22 * m * m);
        r.weightControl = round(r.weightTarget - p.weight);
        return r;
    }

    private static double round(double v) { return Math.round(v * 10) / 10.0; }
}
