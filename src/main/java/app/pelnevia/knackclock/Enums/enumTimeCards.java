package app.pelnevia.knackclock.Enums;

/**
 * What the TimeCards screen lists, passed to it as the serializable argument "KeyCode".
 * TIME_CARDS: the signed-in user's (or team's) time cards; ADMIN: one employee's time cards opened
 * from EmployeeDescription; EXPENSE_DETAILS: expense claims.
 */
public enum enumTimeCards {
    /**
     * Enum serialization uses constant names, so renaming one breaks already-passed KeyCode
     * arguments.
     */
    TIME_CARDS, ADMIN, EXPENSE_DETAILS
}
