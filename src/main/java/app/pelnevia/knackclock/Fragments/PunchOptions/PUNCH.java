/*
 * Integer punch-type codes; BreakOut sends BREAK_OUT, 3, as the request's punch code.
 */
package app.pelnevia.knackclock.Fragments.PunchOptions;

public class PUNCH {

    public static int CLOCK_IN = 1, CLOCK_OUT = 0;
    public static int BREAK_IN = 2;
    public static int BREAK_OUT = 3;
    public static int SWITCH = 4;
}
