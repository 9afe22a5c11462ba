/*
 * Callbacks that pass an expense-details model to select its card or to delete it.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassExpenseDetails;

public interface IExpenseDetailsInterface {
    void selectedExpenseDetailsCard(ModelClassExpenseDetails expense);
    void deleteExpenseDetailsCard(ModelClassExpenseDetails expense);
}
