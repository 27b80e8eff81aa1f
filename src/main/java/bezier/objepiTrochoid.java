/*
 * Runs the hypotrochoid code with sign +1, so the circle rolls outside, and offers Increment
 * values 1 to 20.
 */
package bezier;

public class objepiTrochoid extends objhypoTrochoid {

    public objepiTrochoid(int[] m_opt, float[] m_pt) {
        super("epiTrochoid",
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"},
                1, m_opt, m_pt);
    }

}
